/*
 * Shows a fixed list of locations as RecyclerView rows that display each location's title; tapping
 * a row passes that location to the callback given at construction.
 */
package com.nordanex.thor.screens.locationbottomsheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.model.Location

class LocationsAdapter(private val locations: List<Location>,
                       private val onLocationClick: (Location) -> Unit) :
        RecyclerView.Adapter<LocationsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_location_v2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(locations[position])
    }

    override fun getItemCount(): Int = locations.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val locationTitle: TextView = itemView.findViewById(R.id.location_title)

        fun bind(location: Location) {
            locationTitle.text = location.title
            // The listener is set on every bind, not once per holder, so a recycled holder reports
            // the location now bound to it.
            itemView.setOnClickListener {
                onLocationClick(location)
            }
        }
    }
}
