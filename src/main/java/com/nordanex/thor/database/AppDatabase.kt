/*
 * Room database with only the translations table, at schema version 1. Room's generated
 * implementation supplies translationDao.
 */
package com.nordanex.thor.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.nordanex.thor.database.translations.Translation
import com.nordanex.thor.database.translations.TranslationDao

@Database(entities = [Translation::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun translationDao(): TranslationDao
}
