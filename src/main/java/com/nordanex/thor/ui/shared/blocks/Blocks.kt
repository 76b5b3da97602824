/*
 * Wraps the Material 3 button, text and outlined text field in the app's defaults, plus small
 * value types for their colours. NordanexButton takes its colours from a NordanexButtonStyle.
 * Unless a style is passed, that style is built from the button's own backgroundColor, border and
 * textColor, so a passed style overrides all three. NordanexText adds a one-line shrink mode, and
 * NordanexTextField translates its label through LocalisationService.
 */
package com.nordanex.thor.ui.shared.blocks

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.AppTypography

/** A button's outline. */
data class Border(val width: Dp, val color: Color)

/** The colours the blocks' previews pick from. */
object ThorTheme {
    data class Colors(val primary: Color, val menuHighlighted: Color)

    /**
     * Both colours come from AppColor, so they change with the brand colours.
     */
    val colors = Colors(primary = AppColor.brandingPrimary, menuHighlighted = AppColor.brandingSecondary)
}

/** A button's look: its fill, outline and label colour. */
data class NordanexButtonStyle(val backgroundColor: Color, val border: Border?, val textColor: Color) {
    companion object {
        /**
         * A transparent fill with a 1 dp outline and a label, both in the error colour.
         */
        val secondaryNegativeButton = NordanexButtonStyle(Color.Transparent, Border(1.dp, AppColor.statusError), AppColor.statusError)
    }
}

/** The app's button: its label on the brand colour, or as given (a [style] gives all three colours). */
@Composable
fun NordanexButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    backgroundColor: Color = AppColor.brandingPrimary,
    border: Border? = null,
    textColor: Color = AppColor.textAltPrimary,
    overflow: TextOverflow = TextOverflow.Clip,
    style: NordanexButtonStyle = NordanexButtonStyle(backgroundColor, border, textColor)
) {
    // A style with no border draws no outline; otherwise its width and colour become the
    // BorderStroke.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = style.backgroundColor, contentColor = style.textColor),
        border = style.border?.let { BorderStroke(it.width, it.color) }
    ) {
        // The label is always a single line, and overflow decides whether extra text is clipped or
        // ellipsized.
        Text(text = text, maxLines = 1, overflow = overflow)
    }
}

/** The app's text; [withMinimumSize] keeps a long text on one line, in a smaller font unless [textSize] is given. */
@Composable
fun NordanexText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTypography.roboto_text_1_regular,
    color: Color = AppColor.textMainPrimary,
    alignment: TextAlign? = null,
    textSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    withMinimumSize: Boolean = false
) {
    // With withMinimumSize, maxLines is forced to 1 whatever was passed. The font size falls back
    // to 12 sp only when textSize is unspecified; for example, withMinimumSize with textSize 18.sp
    // keeps 18 sp on one line. Without either, an unspecified fontSize lets the style's own size
    // apply.
    Text(
        text = text,
        modifier = modifier,
        style = style,
        color = color,
        textAlign = alignment,
        fontSize = if (withMinimumSize && textSize == TextUnit.Unspecified) 12.sp else textSize,
        fontWeight = fontWeight,
        overflow = overflow,
        maxLines = if (withMinimumSize) 1 else maxLines
    )
}

/** A text field whose label is the translation of [label]. */
@Composable
fun NordanexTextField(
    value: String,
    onValueChange: (String) -> Unit,
    service: LocalisationService,
    @StringRes label: Int,
    modifier: Modifier = Modifier
) {
    // The label's resource id is translated each time the label is composed.
    OutlinedTextField(value = value, onValueChange = onValueChange, modifier = modifier, label = { Text(service.getLocalizedText(label)) })
}
