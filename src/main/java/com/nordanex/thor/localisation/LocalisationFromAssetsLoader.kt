package com.nordanex.thor.localisation

import android.content.Context
import com.nordanex.thor.database.AppDatabase
import com.nordanex.thor.database.translations.Translation
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import javax.inject.Inject

/**
 * Stores the translations shipped in assets/translations, one `<culture>.json` file of
 * resource name to text per culture, so the app has texts before its first sync.
 */
class LocalisationFromAssetsLoader @Inject constructor(
    private val context: Context,
    private val database: AppDatabase,
    moshi: Moshi
) {
    /**
     * Reads a file's whole JSON object as resource name to text. A value that is not a string
     * fails the parse and stops the load.
     */
    private val adapter = moshi.adapter<Map<String, String>>(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
    )

    suspend fun loadLanguagesFromAssetFilesIntoDbV2() {
        // Only .json files are read, and a null listing counts as empty. Example: en-GB.json
        // stores its texts under culture en-GB.
        context.assets.list(FOLDER).orEmpty().filter { it.endsWith(".json") }.forEach { file ->
            val culture = file.removeSuffix(".json")
            // A file holding JSON null stores nothing for its culture.
            val texts = context.assets.open("$FOLDER/$file").bufferedReader().use { adapter.fromJson(it.readText()) }.orEmpty()
            database.translationDao().insertTranslations(texts.map { Translation(it.key, it.value, culture) })
        }
    }

    private companion object {
        const val FOLDER = "translations"
    }
}
