/*
 * Exposes the note draft DAO as suspend functions. Each function switches to Dispatchers.IO and
 * gets the database through NoteDraftDataBase.getInstance(context) on every call, so callers may
 * use them from any coroutine context. The migration reads rows from TableNoteDraft as JSON and
 * inserts each one into that database before deleting it from the old table.
 */
package com.obvalia.note.operation

import android.content.Context
import cn.ipalfish.im.db.TableNoteDraft
import com.obvalia.note.data.NoteDraft
import com.obvalia.note.data.NoteDraftDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

object NoteDraftDBOperation {

    suspend fun queryById(context: Context, id: Long): NoteDraft? = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().queryById(id)
    }

    suspend fun insertNoteDraft(context: Context, draft: NoteDraft): Unit = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().insert(draft)
    }

    suspend fun updateNoteDraft(context: Context, draft: NoteDraft): Unit = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().update(draft)
    }

    suspend fun queryAll(context: Context): List<NoteDraft> = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().queryAll()
    }

    suspend fun deleteNoteDraft(context: Context, id: Long): Unit = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().delete(id)
    }

    suspend fun countNoteDraft(context: Context): Int = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().count()
    }

    // Moves drafts from the old table into the database, removing each one from the old table once copied
    suspend fun dataBaseMigrate(context: Context): Boolean = withContext(Dispatchers.IO) {
        val array = TableNoteDraft.queryAll(context)
        // An empty old table means nothing is inserted or deleted, and the function returns false.
        if (array.length() > 0) {
            (0 until array.length()).forEach {
                // Entries that are not JSON objects make optJSONObject return null, so they are
                // skipped.
                array.optJSONObject(it)?.let { item ->
                    val lid = item.optLong("lid")
                    val title = item.optString("title")
                    val text = item.optString("text")
                    val createTime = item.optLong("ct")
                    val updateTime = item.optLong("ut")
                    // A row with no pictures array is stored as the text "[]", never as null.
                    val pictures = item.optJSONArray("pictures")?.toString() ?: JSONArray().toString()

                    val draft = NoteDraft(lid, title, text, createTime, updateTime, pictures)
                    NoteDraftDataBase.getInstance(context).noteDraftDao().insert(draft)
                    // The old row is deleted only after insert returns, so a failed insert leaves
                    // it in place.
                    TableNoteDraft.delete(context, draft.draftId!!)
                }
            }
        }
        // This reports whether the old table had entries, even if some of them were skipped.
        array.length() > 0
    }

    /**
     * Makes the same DAO update call as updateNoteDraft.
     */
    suspend fun updateNoteDraftAlt(context: Context, draft: NoteDraft): Unit = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().update(draft)
    }

    /**
     * Makes the same DAO insert call as insertNoteDraft.
     */
    suspend fun insertNoteDraftAlt(context: Context, draft: NoteDraft): Unit = withContext(Dispatchers.IO) {
        NoteDraftDataBase.getInstance(context).noteDraftDao().insert(draft)
    }
}
