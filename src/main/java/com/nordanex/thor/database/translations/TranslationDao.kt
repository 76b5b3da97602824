/*
 * Room DAO for translations: inserts replace rows with the same key and culture. The read is
 * blocking, so it must run off the main thread.
 */
package com.nordanex.thor.database.translations

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TranslationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTranslations(translations: List<Translation>)

    @Query("SELECT * FROM translations WHERE culture = :culture")
    fun translations(culture: String): List<Translation>
}
