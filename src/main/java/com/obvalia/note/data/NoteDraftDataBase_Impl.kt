/*
 * Builds the open helper that creates, opens and clears the single NoteDraft table, and hands out
 * one shared DAO over it. createOpenHelper passes a RoomOpenHelper delegate to the configured
 * helper factory. The delegate's onOpen stores the database and starts the invalidation tracker
 * that createInvalidationTracker set up for the NoteDraft table.
 */
package com.obvalia.note.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The implementation Room's databaseBuilder loads for [NoteDraftDataBase] (the class the Room
 * compiler would generate): one table, NoteDraft, with the columns of the entity.
 */
class NoteDraftDataBase_Impl : NoteDraftDataBase() {
    @Volatile
    private var draftDao: NoteDraftDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // VERSION 1 is the schema version. IDENTITY_HASH is passed as both the identity hash and
        // the legacy hash, which Room compares with the hash stored in the database.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `NoteDraft` (`draftId` INTEGER, `title` TEXT, " +
                            "`content` TEXT, `createTime` INTEGER, `updateTime` INTEGER, " +
                            "`photos` TEXT NOT NULL, PRIMARY KEY(`draftId`))"
                )
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `NoteDraft`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            // Every existing schema is reported valid, and its columns are not checked.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        return InvalidationTracker(this, "NoteDraft")
    }

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        // Deletes the rows only; the table itself stays.
        db.execSQL("DELETE FROM `NoteDraft`")
    }

    override fun noteDraftDao(): NoteDraftDao {
        // This is double-checked locking. Once a DAO exists, the volatile read skips the lock. The
        // second check inside the lock stops two threads from each creating a DAO.
        draftDao?.let { return it }
        synchronized(this) {
            return draftDao ?: NoteDraftDao_Impl(this).also { draftDao = it }
        }
    }

    private companion object {
        const val VERSION = 1
        const val IDENTITY_HASH = "note_draft_v1"
    }
}
