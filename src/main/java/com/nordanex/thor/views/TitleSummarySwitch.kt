package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

/** A switch labelled with its title. */
class TitleSummarySwitch(context: Context, attrs: AttributeSet?) : SwitchMaterial(context, attrs)
