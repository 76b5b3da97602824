/*
 * Holds the app's fixed colour and text-style tables, and the composables and view helper that
 * apply them. AppTheme maps the brand colours into a light Material colour scheme, whatever the
 * system's night mode. PreviewSurface and PreviewThemes support previews.
 * setNordanexGradientBackground paints classic views with the brand colours as a vertical
 * gradient, converted to ARGB ints.
 */
package com.nordanex.thor.ui.shared.theme

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

/** The app's colours: backgrounds, texts on them, and the brand's. */
object AppColor {
    val backgroundPrimary = Color(0xFFFFFFFF)
    val backgroundSecondary = Color(0xFFF2F4F7)
    /**
     * The default colour of NordanexText.
     */
    val textMainPrimary = Color(0xFF1B1F24)
    val textMainSecondary = Color(0xFF5B6472)
    /**
     * Used as the greyed colour of the current account in the account switcher.
     */
    val textMainTertiary = Color(0xFF8A93A0)
    /**
     * The colour for content on the brand colour, and the default label colour of NordanexButton.
     */
    val textAltPrimary = Color(0xFFFFFFFF)
    val brandingPrimary = Color(0xFF0B5FA5)
    val brandingSecondary = Color(0xFF12A150)
    val brandingContrastPrimary = Color(0xFFFFFFFF)
    val statusError = Color(0xFFD32F2F)
    /**
     * The top and bottom of the vertical gradient drawn by setNordanexGradientBackground; the top
     * equals brandingPrimary.
     */
    val brandingGradientBTop = Color(0xFF0B5FA5)
    val brandingGradientBBottom = Color(0xFF083E6B)
}

/** The app's text styles, in Roboto (the system font). */
object AppTypography {
    val roboto_heading_1_regular = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = 20.sp)
    val roboto_large_3_regular = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = 24.sp)
    /**
     * The default style of NordanexText, at 16 sp.
     */
    val roboto_text_1_regular = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = 16.sp)
    /**
     * The same as text_1_regular, but bold; copy keeps its family and 16 sp size.
     */
    val roboto_text_1_bold = roboto_text_1_regular.copy(fontWeight = FontWeight.Bold)
    val roboto_text_2_regular = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = 14.sp)
    val roboto_text_2_bold = roboto_text_2_regular.copy(fontWeight = FontWeight.Bold)
    /**
     * At 11 sp, the smallest size here.
     */
    val roboto_text_3_regular = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = 11.sp)
    val roboto_text_3_medium = roboto_text_3_regular.copy(fontWeight = FontWeight.Medium)
}

/** The app's Material theme, coloured with the brand's colours. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only primary, secondary, background, surface and error are set; every other role keeps
    // lightColorScheme's default.
    MaterialTheme(colorScheme = lightColorScheme(primary = AppColor.brandingPrimary, secondary = AppColor.brandingSecondary,
        background = AppColor.backgroundPrimary, surface = AppColor.backgroundPrimary, error = AppColor.statusError), content = content)
}

/** A screen's preview, on the app's background. */
@Composable
fun PreviewSurface(content: @Composable () -> Unit) {
    // The Box sizes to its content, so the background covers only the content's area.
    Box(Modifier.background(AppColor.backgroundPrimary)) { content() }
}

/** Previews a screen in the light and the dark theme. */
@Preview(name = "Light")
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewThemes

/** Gives a view the brand's gradient as its background. */
fun View.setNordanexGradientBackground() {
    // Replaces any earlier background, running from brandingGradientBTop at the top to
    // brandingGradientBBottom at the bottom.
    background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(AppColor.brandingGradientBTop.toArgb(), AppColor.brandingGradientBBottom.toArgb()))
}
