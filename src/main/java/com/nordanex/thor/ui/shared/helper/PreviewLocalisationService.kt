package com.nordanex.thor.ui.shared.helper

import android.content.Context
import androidx.room.Room
import com.nordanex.thor.base.MyApplication
import com.nordanex.thor.database.AppDatabase
import com.nordanex.thor.localisation.LocalisationService

/** The texts of Compose previews: the string resources themselves, as no translation is stored or synced. */
class PreviewLocalisationService(context: Context = MyApplication.context) :
    LocalisationService(context, Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build(), null)
