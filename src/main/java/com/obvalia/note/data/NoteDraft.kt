/*
 * Room entity for one note draft; draftId is the primary key, times are in seconds and photos
 * holds a JSON array string.
 */
package com.obvalia.note.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NoteDraft(
        @PrimaryKey @ColumnInfo val draftId: Long?,
        @ColumnInfo val title: String?,
        @ColumnInfo val content: String?,
        @ColumnInfo val createTime: Long?,
        @ColumnInfo val updateTime: Long?,
        @ColumnInfo val photos: String
)
