package com.obvalia.note.operation

import android.app.Activity
import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

/**
 * The note services. A note's answer holds the note in ent.info and its author in ext.users[0];
 * media is the JSON array of the note's photos ({tiny, origin} each, as InnerPhoto writes them).
 */
object NoteOperation {

    @JvmStatic
    fun getNoteDetail(activity: Activity, noteId: Long, listener: HttpTask.Listener) {
        HttpTaskBuilder("/ugc/note/get")
            .addParam("id", noteId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener(listener)
            .execute()
    }

    /** Counts one more reading of the note; the answer is not used. */
    @JvmStatic
    fun addPlayCount(activity: Activity, noteId: Long) {
        HttpTaskBuilder("/ugc/note/play/add")
            .addParam("id", noteId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .execute()
    }

    @JvmStatic
    fun deleteNote(context: Context, noteId: Long, listener: HttpTask.Listener) {
        HttpTaskBuilder("/ugc/note/del")
            .addParam("id", noteId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener(listener)
            .execute()
    }

    @JvmStatic
    fun createNote(
        activity: Activity, title: String, content: String, media: JSONArray?,
        listener: HttpTask.Listener
    ) {
        HttpTaskBuilder("/ugc/note/add")
            .addParam("title", title)
            .addParam("content", content)
            .addParam("media", media ?: JSONArray())
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener(listener)
            .execute()
    }

    @JvmStatic
    fun updateNote(
        activity: Activity, noteId: Long, title: String, content: String, media: JSONArray?,
        listener: HttpTask.Listener
    ) {
        HttpTaskBuilder("/ugc/note/update")
            .addParam("id", noteId)
            .addParam("title", title)
            .addParam("content", content)
            .addParam("media", media ?: JSONArray())
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener(listener)
            .execute()
    }
}
