/*
 * Adds a photo and/or a line of text to a note draft row stored in Room, creating the row when
 * none exists. parseData copies the route parameters into four fields, and startService reads only
 * those fields, so parseData must run first. startService launches a coroutine that first merges
 * the photo into the draft's JSON photo array, then appends the text to the re-read row. An insert
 * posts a draft-count event and an update does not. The route result is returned before any
 * database work finishes.
 */
package com.obvalia.note.component

import android.app.Activity
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.constants.NoteEventType
import com.obvalia.image.InnerPhoto
import com.obvalia.log.Param
import com.obvalia.note.data.NoteDraft
import com.obvalia.note.operation.NoteDraftDBOperation
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

@Route(path = "/note/service/data")
class NoteDraftService : RendaVelProvider() {

    /**
     * Used as the draftId for every query, update and insert below; stays 0 until parseData sets
     * it.
     */
    private var noteId: Long = 0
    private var draftName: String = ""
    private var photo: InnerPhoto? = null
    private var noteText: String = ""

    override fun parseData(param: Param) {
        noteId = param.getLong("note_id")
        draftName = param.getString("draft_name", "")
        noteText = param.getString("note_text", "")
        // A value of any other type leaves photo null, so the photo step below is skipped.
        photo = param.get("note_photo") as? InnerPhoto
    }

    override fun startService(activity: Activity?): RouteResult {
        // Without an activity there is no context to reach the database, so nothing is launched
        // and false is returned.
        if (activity == null) {
            return RouteResult(false)
        }

        CoroutineScope(Dispatchers.Main).launch {
            //如果数据库中未保存笔记草稿，则存入草稿
            val noteDraft = NoteDraftDBOperation.queryById(activity, noteId)
            // Runs only when a photo was passed; inside run, toJson() is called on that photo.
            photo?.run {
                try {
                    if (noteDraft != null) {
                        // A null or empty photos string starts a fresh array instead of being
                        // parsed, since JSONArray of an empty string throws.
                        val jsonArray = if (!TextUtils.isEmpty(noteDraft.photos)) {
                            JSONArray(noteDraft.photos)
                                    .put(toJson())
                        } else {
                            JSONArray().put(toJson())
                        }
                        jsonArray.apply {
                            // The count includes the photo just appended. The row is only updated
                            // while the total is at most 9; otherwise nothing is stored and a
                            // toast is shown.
                            if (length() <= 9) {
                                // Keeps the row's content and createTime, replaces the title with
                                // draftName and sets updateTime in seconds.
                                NoteDraftDBOperation.updateNoteDraftAlt(activity, NoteDraft(
                                        draftId = noteId,
                                        title = draftName,
                                        content = noteDraft.content,
                                        createTime = noteDraft.createTime,
                                        updateTime = System.currentTimeMillis() / 1000,
                                        photos = toString()
                                ))
                            } else {
                                RendavelToastUtils.showToast(
                                        if (AndroidPlatformUtil.isChineseLanguage()) {
                                            "笔记最多添加9张图片哦！"
                                        } else {
                                            "Sorry, you can only add 9 pictures."
                                        }
                                )
                            }
                        }
                    } else {
                        // No row yet: insert one with empty content and a one-element photos
                        // array, with createTime and updateTime set to the same seconds value.
                        val jsonArray = JSONArray()
                        jsonArray.put(toJson())
                        val now = System.currentTimeMillis() / 1000
                        NoteDraftDBOperation.insertNoteDraftAlt(activity, NoteDraft(
                                draftId = noteId,
                                title = draftName,
                                content = "",
                                createTime = now,
                                updateTime = now,
                                photos = jsonArray.toString()
                        ))
                        // Only inserts post kDraftCountChanged; the update branches leave the
                        // number of drafts unchanged.
                        EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                        RouteResult(true)
                    }

                } catch (ex: JSONException) {
                    // A stored photos string that is not valid JSON ends up here; the photo is not
                    // stored, and the text step below still runs.
                    ex.printStackTrace()
                }
            }

            // With no text the coroutine ends after the photo step.
            if (TextUtils.isEmpty(noteText)) {
                return@launch
            }

            // Queried again so that a row just inserted by the photo step is found and appended to
            // rather than inserted a second time.
            val currentDraft = NoteDraftDBOperation.queryById(activity, noteId)
            if (currentDraft != null) {
                NoteDraftDBOperation.updateNoteDraftAlt(activity, NoteDraft(
                        draftId = noteId,
                        title = draftName,
                        content = currentDraft.content + "\n" + noteText,
                        createTime = currentDraft.createTime,
                        updateTime = System.currentTimeMillis() / 1000,
                        photos = currentDraft.photos
                ))
                return@launch
            }
            //新建草稿
            val now =  System.currentTimeMillis() / 1000
            // A text-only draft stores "[]" as photos, which the photo step can later parse and
            // extend.
            NoteDraftDBOperation.insertNoteDraftAlt(activity, NoteDraft(
                    draftId = noteId,
                    title = draftName,
                    content = noteText,
                    createTime = now,
                    updateTime = now,
                    photos = JSONArray().toString()
            ))
            EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
            RouteResult(true)
        }

        // True is returned as soon as the coroutine is started, whatever the later insert or
        // update does.
        return RouteResult(true)
    }
}
