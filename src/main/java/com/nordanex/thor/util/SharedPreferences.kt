package com.nordanex.thor.util

import android.content.Context
import java.io.File

/** Deletes every shared preferences file of the app. */
fun Context.clearSharedPreferences() {
    // listFiles gives null when the folder does not exist; then nothing is deleted.
    File(applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach { deleteSharedPreferences(it.nameWithoutExtension) }
}

@JvmName("clearSharedPreferencesOf")
fun clearSharedPreferences(context: Context) = context.clearSharedPreferences()
