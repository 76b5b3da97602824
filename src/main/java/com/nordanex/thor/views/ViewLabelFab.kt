package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/** A floating action button with its label written on it. */
class ViewLabelFab(context: Context, attrs: AttributeSet?) : ExtendedFloatingActionButton(context, attrs)
