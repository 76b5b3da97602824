package com.nordanex.thor.database.translations

import androidx.room.Entity

/** One translated text: the string resource's name, its text, and the culture it is in. */
@Entity(tableName = "translations", primaryKeys = ["translationKey", "culture"])
data class Translation(
    val translationKey: String,
    val translationValue: String,
    val culture: String
)
