package com.nordanex.thor.util.extensions

import java.util.Locale
import org.threeten.bp.Duration
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/** This time on the device's clock, written in [style] for [locale]; no time gives an empty text. */
fun ZonedDateTime?.toZonedLocalizedDateTime(style: FormatStyle, locale: Locale): String =
    this?.let { DateTimeFormatter.ofLocalizedDateTime(style).withLocale(locale).format(it.withZoneSameInstant(ZoneId.systemDefault())) }.orEmpty()

/** Hours, minutes and seconds, as 1:05:09. */
fun Duration.format(): String = "%d:%02d:%02d".format(toHours(), toMinutes() % 60, seconds % 60)
