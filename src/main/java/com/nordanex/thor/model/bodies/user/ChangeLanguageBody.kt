/*
 * Body that changes the user's UI culture, sent as a nested object.
 */
package com.nordanex.thor.model.bodies.user

import com.nordanex.thor.model.UiCultureShort

data class ChangeLanguageBody(val uiCulture: UiCultureShort)
