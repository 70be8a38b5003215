package com.obvalia.note.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NoteDraftDao {
    @Query
    fun count(): Int

    @Query
    fun getAll(): List<NoteDraft>

    @Query
    fun getById(id: Long): NoteDraft?

    @Insert
    fun insert(draft: NoteDraft)

    /**
     * Matches the existing row by its draftId primary key.
     */
    @Update
    fun update(draft: NoteDraft)

    @Query
    fun deleteById(id: Long)
}
