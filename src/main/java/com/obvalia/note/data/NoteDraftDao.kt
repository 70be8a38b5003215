/*
 * Room access to NoteDraft rows: counts them, lists them newest update first, finds or deletes one
 * by draftId, and inserts or updates whole rows by primary key.
 */
package com.obvalia.note.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NoteDraftDao {
    @Query("SELECT COUNT(*) FROM NoteDraft")
    fun count(): Int

    @Query("SELECT * FROM NoteDraft ORDER BY updateTime DESC")
    fun queryAll(): List<NoteDraft>

    @Query("SELECT * FROM NoteDraft WHERE draftId = :id")
    fun queryById(id: Long): NoteDraft?

    @Insert
    fun insert(draft: NoteDraft)

    @Update
    fun update(draft: NoteDraft)

    @Query("DELETE FROM NoteDraft WHERE draftId = :id")
    fun delete(id: Long)
}
