package com.nordanex.thor.util.extensions

import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.nordanex.thor.R

/** Tints the toolbar's navigation icon in the theme's text colour. */
fun Toolbar.setCustomTint() {
    // use recycles the TypedArray. A missing attribute gives 0, which is a transparent tint.
    val colour = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary)).use { it.getColor(0, 0) }
    navigationIcon?.setTint(colour)
}

/** Sets the navigation icon, tinted like the rest of the toolbar. */
fun Toolbar.setNavIcon(@DrawableRes icon: Int) {
    setNavigationIcon(icon)
    // The tint comes after setting the icon, because it acts on the drawable now set.
    setCustomTint()
}

/** Shows the back arrow, which runs [onBack]. */
fun Toolbar.setBackNavigation(onBack: () -> Unit) {
    setNavIcon(R.drawable.ic_back)
    setNavigationOnClickListener { onBack() }
}

/** Shows one action, always as a button labelled [title]; a new title replaces the previous action. */
fun Toolbar.setAction(title: String, onClick: () -> Unit) {
    menu.clear()
    // Returning true marks the click as handled.
    menu.add(title).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener { onClick(); true }
}
