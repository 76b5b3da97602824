/*
 * An injectable singleton with no state or members of its own.
 */
package com.nordanex.thor.database.prefs

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingsPreferences @Inject constructor()
