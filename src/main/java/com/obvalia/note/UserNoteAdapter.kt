/*
 * Lists a user's notes for a ListView and, when showDrafts is set, puts locally stored drafts
 * ahead of the notes held in the wrapped BaseList. Drafts are read from the draft database in a
 * main-thread coroutine at construction and again on reloadDrafts, and each load replaces
 * draftNotes and redraws the list. getCount and getItem merge the two sources, and getItemView
 * binds each row and attaches click handlers. A tap opens a draft for editing or a published
 * note's detail page. A long press inside MyNoteListActivity offers a delete, which removes a
 * draft locally or asks the server to delete a published note and then drops it from a
 * UserNoteList.
 */
package com.obvalia.note

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView

import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.ui.widget.XCEditSheet

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.NoteEventType
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.note.data.NoteDraft
import com.obvalia.note.model.Note
import com.obvalia.note.model.UserNoteList
import com.obvalia.note.operation.NoteDraftDBOperation
import com.obvalia.note.operation.NoteOperation
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil

import de.greenrobot.event.EventBus

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserNoteAdapter @JvmOverloads constructor(
    context: Context?,
    list: BaseList<out Note>?,
    private val showDrafts: Boolean = true
) : BaseListAdapter<Note>(context, list) {
    /**
     * Drafts shown ahead of list items; filled only by loadDrafts, shrunk by removeDraftById, and
     * ignored by getCount and getItem when showDrafts is false.
     */
    private val draftNotes = ArrayList<NoteDraft>()

    init {
        // Starts the first draft load asynchronously; until it finishes draftNotes is empty, so
        // early counts cover only the list.
        loadDrafts()
    }

    /**
     * Keeps a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        var clickArea: View? = null
        var titleText: TextView? = null
        var contentText: TextView? = null
        var playCountText: TextView? = null
        var replyCountText: TextView? = null
        var timeText: TextView? = null
        var divider: View? = null
    }

    @SuppressLint("InflateParams")
    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        var vConvertView = convertView
        val holder: ViewHolder
        if (vConvertView == null) {
            // Inflating with a null parent drops the XML layout params, so match-parent width and
            // wrap-content height are set explicitly next.
            vConvertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_note, null)
            var params = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
            )
            vConvertView.layoutParams = params

            holder = ViewHolder()
            holder.clickArea = vConvertView.findViewById(R.id.item_container)

            holder.titleText = vConvertView.findViewById(R.id.tv_title)
            holder.contentText = vConvertView.findViewById(R.id.tv_content)
            holder.playCountText = vConvertView.findViewById(R.id.tv_play_count)
            holder.replyCountText = vConvertView.findViewById(R.id.tv_reply_count)
            holder.timeText = vConvertView.findViewById(R.id.tv_time)
            holder.divider = vConvertView.findViewById(R.id.divider)

            vConvertView.tag = holder
        } else {
            holder = vConvertView.tag as ViewHolder
        }

        // Positions count drafts first; with 2 drafts, position 2 is the list's item 0.
        val note = getItem(position) as Note
        // only the last row shows the divider
        if (position == count - 1) {
            holder.divider?.visibility = View.VISIBLE
        } else {
            holder.divider?.visibility = View.GONE
        }

        if (note.isDraft) {
            // The else branch must make these visible again because a recycled row may last have
            // shown a draft.
            holder.playCountText?.visibility = View.GONE
            holder.replyCountText?.visibility = View.GONE

            // the "draft" label before the title is colored
            val draftText = mContext.getString(R.string.draft)
            // The span covers 0 until the label length, so only the label is colored, not the
            // space or the title.
            holder.titleText?.text = SpanUtils.getColoredText(
                0,
                draftText.length,
                "$draftText ${note.title()}",
                mContext.getResources().getColor(R.color.draft_label)
            )
        } else {
            holder.playCountText?.visibility = View.VISIBLE
            holder.replyCountText?.visibility = View.VISIBLE

            holder.playCountText?.text =
                String.format(Locale.getDefault(), "%d", note.playCount())
            holder.replyCountText?.text =
                String.format(Locale.getDefault(), "%d", note.replyCount())
            holder.titleText?.text = note.title()
        }

        holder.contentText?.text = note.content()
        holder.timeText?.text = TimeUtil.formatTime(note.updateTime())

        // Listeners are replaced on every bind so a recycled row acts on its current note, not the
        // one it first showed.
        holder.clickArea?.setOnClickListener {
            helperClickEvent(note)
        }

        holder.clickArea?.setOnLongClickListener {
            helperLongClickEvent(note)
            // Returning true consumes the long press so the click listener does not also fire.
            return@setOnLongClickListener true
        }

        return vConvertView!!
    }

    private fun helperClickEvent(note: Note) {
        if (note.isDraft) {
            UMAnalyticsHelper.onEvent(
                BaseApp.getApplication(),
                "my_notes",
                "点击草稿笔记"
            )
            // Drafts open the editor for a result with request code 0 from the hosting Activity.
            NoteEditActivity.startForResult(
                mContext as Activity,
                note, 0
            )
        } else {
            UMAnalyticsHelper.onEvent(
                BaseApp.getApplication(),
                "my_notes",
                "点击已发布笔记"
            )

            // Published notes open the detail route by id, with FLAG_ACTIVITY_NEW_TASK set on the
            // navigation.
            ARouter.getInstance().build("/note/activity/detail")
                .withLong("note_id", (note.noteId())).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
    }

    private fun helperLongClickEvent(note: Note) {
        // The delete sheet appears only when hosted by MyNoteListActivity; elsewhere the long
        // press is consumed and nothing else happens.
        if (mContext is MyNoteListActivity) {
            val lst = ArrayList<XCEditSheet.Item>()
            lst.add(
                XCEditSheet.Item(
                    1,
                    mContext.getString(R.string.delete)
                )
            )

            XCEditSheet.show(
                mContext as Activity,
                null, lst
            ) { index ->
                helperSheetClickEvent(
                    note,
                    index
                )
            }
        }
    }

    private fun helperSheetClickEvent(note: Note, index: Int) {
        // The sheet's only item is built with 1, and only that value triggers deletion.
        if (1 == index) {
            if (note.isDraft) {
                CoroutineScope(Dispatchers.Main)
                    .launch {
                        // The draft's noteId is used both for the database delete and for
                        // removeDraftById, which compares it with draftId.
                        NoteDraftDBOperation.deleteNoteDraft(mContext, note.noteId())
                        removeDraftById(note.noteId())
                        EventBus.getDefault()
                            .post(Event(NoteEventType.kDraftCountChanged))
                        this@UserNoteAdapter.notifyDataSetChanged()
                    }
            } else {
                // The list changes only in onDeleteNoteResult, after the server task reports
                // success.
                NoteOperation.deleteNote(
                    mContext, note.noteId()
                ) { task: HttpTask ->
                    onDeleteNoteResult(
                        note,
                        task
                    )
                }
            }
        }
    }

    /**
     * Removes the first draft whose draftId equals id, skipping drafts without one; breaking right
     * after remove keeps the loop from iterating a list it just changed.
     */
    private fun removeDraftById(id: Long) {
        for (note in draftNotes) {
            if (null == note.draftId) {
                continue
            }

            if (note.draftId == id) {
                draftNotes.remove(note)
                break
            }
        }
    }

    private fun onDeleteNoteResult(note: Note, task: HttpTask) {
        val result = task.result
        if (result.success) {
            // Only a UserNoteList drops the item here, then the profile is refreshed; a failed
            // delete leaves the list as it is and shows the server's error message.
            if (mList is UserNoteList) {
                val lst = mList as UserNoteList

                lst.removeItem(note)

                val profileService = ARouter.getInstance().build("/app_common/service/profile")
                    .navigation() as ProfileService
                profileService.refreshProfile()
            }
        } else {
            RendavelToastUtils.showToast(result.errorMessage())
        }
    }

    private fun loadDrafts() {
        if (showDrafts) {
            CoroutineScope(Dispatchers.Main)
                .launch {
                    // The query result replaces draftNotes wholesale, so repeated loads never
                    // duplicate drafts.
                    val notes = NoteDraftDBOperation.queryAll(mContext)
                    draftNotes.clear()
                    draftNotes.addAll(notes)
                    notifyDataSetChanged()
                }
        }
    }

    override fun getCount(): Int {
        return if (showDrafts) {
            // For example, 3 list items and 2 drafts give 5 rows.
            mList.itemCount() + draftNotes.size
        } else {
            mList.itemCount()
        }
    }

    override fun getItem(position: Int): Any {
        var note: Any?
        if (!showDrafts) {
            return super.getItem(position)
        }

        // draft notes come before the list's notes
        if (position < draftNotes.size) {
            // A new Note wrapping the draft is built on every call.
            note = Note(draftNotes[position])
        } else {
            // List items are shifted by the draft count: with 2 drafts, position 5 reads list
            // index 3.
            note = super.getItem(position - draftNotes.size)
        }

        return note!!
    }

    /**
     * Does nothing when showDrafts is false, since loadDrafts checks it.
     */
    fun reloadDrafts() {
        loadDrafts()
    }

    companion object
}
