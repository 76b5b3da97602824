/*
 * Shows each string as a padded TextView row built in code.
 */
package com.nordanex.thor.views

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of text rows; a tap on a row tells [onClick] its position. */
class TextListAdapter(private val rows: List<String>, private val onClick: ((Int) -> Unit)? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position]
        // The position is read at tap time through bindingAdapterPosition, so it stays right after
        // rows move; with no onClick, passing null removes any earlier listener.
        holder.itemView.setOnClickListener(onClick?.let { { _ -> it(holder.bindingAdapterPosition) } })
    }

    override fun getItemCount() = rows.size
}
