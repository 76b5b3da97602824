/*
 * A UI culture tag, which ChangeLanguageBody nests as its uiCulture field.
 */
package com.nordanex.thor.model

data class UiCultureShort(val uiCulture: String)
