package com.nordanex.thor.util

import android.content.Context
import android.widget.ArrayAdapter

/** An item of a [com.nordanex.thor.views.MaterialSpinner]: its value, the text shown, and its id. */
class SpinnerArrayAdapterItem<T>(val value: T, val text: String, val id: () -> Int) {
    /**
     * ArrayAdapter writes each row, and filters, by toString, so this text is what the list shows.
     */
    override fun toString() = text
}

/** The drop-down list of a [com.nordanex.thor.views.MaterialSpinner]. */
class SpinnerArrayAdapter<T>(context: Context, items: List<SpinnerArrayAdapterItem<T>>) :
    ArrayAdapter<SpinnerArrayAdapterItem<T>>(context, android.R.layout.simple_list_item_1, items)
