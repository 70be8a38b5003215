/*
 * Room database holding the NoteDraft table, reached through one lazily built shared instance. Its
 * file name includes the user id read when that instance is first built; later calls return the
 * cached instance.
 */
package com.obvalia.note.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obvalia.account.AccountImpl

@Database(entities = [NoteDraft::class], version = 1)
abstract class NoteDraftDataBase : RoomDatabase() {
    abstract fun noteDraftDao(): NoteDraftDao

    companion object {
        @Volatile
        private var INSTANCE: NoteDraftDataBase? = null

        fun getInstance(context: Context): NoteDraftDataBase {
            if (INSTANCE == null) {
                val userId = AccountImpl.instance().getUserId()
                INSTANCE = Room.databaseBuilder(
                        context,
                        NoteDraftDataBase::class.java,
                        "rendavel_db_note_$userId"
                ).build()
            }
            return INSTANCE!!
        }
    }
}
