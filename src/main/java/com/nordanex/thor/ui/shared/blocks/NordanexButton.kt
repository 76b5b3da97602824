/*
 * Previews NordanexButton variants stacked in a Column, each with a no-op onClick. They cover
 * default, full width, disabled, filled, outlined, borderless and ellipsized text.
 */
package com.nordanex.thor.ui.shared.blocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Default Button Preview
@Suppress("ktlint:standard:function-naming")
private val NordanexButtonPreview: @Composable () -> Unit =
    {
        Column {
            NordanexButton(text = "Default Button", onClick = {})
            NordanexButton(text = "Full Width", onClick = {}, modifier = Modifier.fillMaxWidth())
            NordanexButton(text = "Disabled", onClick = {}, enabled = false)
            // The fill colour is read from ThorTheme, so the preview follows the active theme's
            // menuHighlighted colour.
            NordanexButton(text = "Filled", onClick = {}, backgroundColor = ThorTheme.colors.menuHighlighted)
            // An outlined look comes from three settings together: a transparent background, a 2
            // dp primary-coloured border, and text in the same primary colour.
            NordanexButton(
                text = "Outlined",
                onClick = {},
                backgroundColor = Color.Transparent,
                border = Border(width = 2.dp, color = ThorTheme.colors.primary),
                textColor = ThorTheme.colors.primary
            )
            // A zero-width transparent border draws nothing visible.
            NordanexButton(
                text = "No Border",
                onClick = {},
                border = Border(width = 0.dp, color = Color.Transparent)
            )
            // Ellipsis truncates the label only when it is wider than the space the button gives
            // it.
            NordanexButton(
                text = "Long Text Button",
                onClick = {},
                overflow = TextOverflow.Ellipsis
            )
        }
    }
