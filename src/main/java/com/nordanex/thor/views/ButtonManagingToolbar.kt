package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/** A toolbar whose screen manages its buttons. */
class ButtonManagingToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
