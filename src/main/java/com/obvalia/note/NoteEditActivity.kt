/*
 * Hosts the note editor in three modes, chosen by the optional `Note` extra: a new note (no
 * extra), a local draft (`isDraft` true) or an already published note. `initData` reads the extra
 * and creates the photo adapter, and `initViews` fills the nav bar, the photo grid and the text
 * fields from it. Publishing runs through `onNavBarRightViewClick`: it checks the fields, uploads
 * the photos, then `onPhotosUploaded` either updates the published note or creates a new one. Both
 * server replies end in `handleHttpTaskResult`, which updates `UserNoteList`, removes a published
 * draft and closes the screen. Pressing back with text present offers a sheet that can store the
 * text as a local draft instead. `note` and `photoAdapter` are shared by all of these paths, and
 * the later ones dereference `photoAdapter` with `!!`, so `initData` must run before them.
 */
package com.obvalia.note

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.NoteEventType
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.network.HttpTask
import com.obvalia.note.data.NoteDraft
import com.obvalia.note.databinding.NoteActivityEditBinding
import com.obvalia.note.model.Note
import com.obvalia.note.model.UserNoteList
import com.obvalia.note.operation.NoteDraftDBOperation
import com.obvalia.note.operation.NoteOperation
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class NoteEditActivity : BaseBindingActivity<RendaVelViewModel, NoteActivityEditBinding>() {
    override fun getLayoutResId(): Int =
        R.layout.note_activity_edit

    override fun registerListeners() {}

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extra is attached, so `note` stays null and the screen opens in new-note mode.
            context.startActivity(Intent(context, NoteEditActivity::class.java))
        }

        /**
         * The note travels as a serializable extra under "note", the same key `initData` reads and
         * `handleHttpTaskResult` writes back with RESULT_OK when a published note is updated.
         */
        @JvmStatic
        fun startForResult(context: Activity, note: Note, requestCode: Int) {
            if (note.isDraft) {
                UMAnalyticsHelper.reportEvent(BaseApp.application, "edit_draft", "页面进入")
            }
            val intent = Intent(context, NoteEditActivity::class.java)
            intent.putExtra("note", note)
            context.startActivityForResult(intent, requestCode)
        }

        // Exit sheet choice: 1 saves (or publishes an existing note), 2 leaves without saving
        @JvmStatic
        private fun onBackPressedOption(thisActivity: NoteEditActivity, itemId: Int) {
            if (1 == itemId) {
                // Seconds since epoch; for example 12345678 ms becomes 12345. For a brand-new
                // draft this one value serves as the draft id, the creation time and the update
                // time.
                val timeStamp = System.currentTimeMillis() / 1000
                if (thisActivity.note == null) {
                    // The database insert runs on Dispatchers.Default, and `finish` is called only
                    // after the insert and the draft-count event, so listeners recount an existing
                    // row.
                    CoroutineScope(Dispatchers.Default).launch {
                        val noteDraft = NoteDraft(
                            timeStamp,
                            thisActivity.mBindingView.etTitle.text.toString(),
                            thisActivity.mBindingView.etContent.text.toString(),
                            timeStamp,
                            timeStamp,
                            thisActivity.photoAdapter!!.photoList.toString()
                        )
                        NoteDraftDBOperation.insertNoteDraft(thisActivity, noteDraft)
                        EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                        thisActivity.finish()
                    }
                } else {
                    if (thisActivity.note!!.isDraft) {
                        UMAnalyticsHelper.reportEvent(BaseApp.application, "edit_draft", "点击保存")
                        CoroutineScope(Dispatchers.Default).launch {
                            val noteDraft = NoteDraft(
                                thisActivity.note!!.noteId(),
                                thisActivity.mBindingView.etTitle.text.toString(),
                                thisActivity.mBindingView.etContent.text.toString(),
                                thisActivity.note!!.createTime() / 1000,
                                timeStamp,
                                thisActivity.photoAdapter!!.photoList.toString()
                            )
                            NoteDraftDBOperation.updateNoteDraft(thisActivity, noteDraft)
                            EventBus.getDefault().post(Event(NoteEventType.kUpdateDraft))
                            thisActivity.finish()
                        }

                    } else {
                        // For a published note, "save" goes through the same
                        // validate-upload-update path as the nav bar button, so the screen closes
                        // only if that request succeeds.
                        thisActivity.onNavBarRightViewClick()
                    }
                }
            } else if (2 == itemId) {
                if (thisActivity.note != null && thisActivity.note!!.isDraft) {
                    UMAnalyticsHelper.reportEvent(BaseApp.application, "edit_draft", "点击不保存")
                }
                thisActivity.finish()
            }
        }
    }

    /**
     * Null means a new note; otherwise the `isDraft` flag picks between draft and published-note
     * behaviour throughout.
     */
    private var note: Note? = null
    /**
     * Created in `initData`; it keeps the picked photos that are uploaded on publish and
     * stringified into drafts.
     */
    private var photoAdapter: InnerPhotoThumbnailEditAdapter? = null

    override fun initData(): Boolean {
        // The nullable cast yields null when no extra was passed, as with `start`.
        note = intent.getSerializableExtra("note") as Note?
        photoAdapter = InnerPhotoThumbnailEditAdapter(this, null, 9)
        // The permission description is set only for Chinese locales; other locales get an empty
        // string.
        photoAdapter?.setPermissionDesc(
            if (AndroidPlatformUtil.isChineseLanguage()) {
                "用于拍照或者选择笔记图片上传"
            } else {
                ""
            }
        )
        return true
    }

    override fun initViews() {
        // Only the published-note mode sets right-hand nav text, labelled as save, because there
        // the right button updates the existing note.
        if (note == null) {
            mNavBar?.setLeftText(getString(com.obvalia.note.R.string.note_create))
        } else if (note!!.isDraft) {
            mNavBar?.setLeftText(getString(com.obvalia.note.R.string.note_edit_draft))
        } else {
            mNavBar?.setRightText(getString(com.obvalia.note.R.string.note_save))
            mNavBar?.setLeftText(getString(com.obvalia.note.R.string.note_edit))
        }
        mBindingView.vgRoot.rootView.setBackgroundColor(resources.getColor(com.obvalia.note.R.color.note_edit_bg))
        // The 2dp gap is converted to pixels once and used for both the row and the column spacing
        // of the four-column grid.
        val dismWidth = AndroidPlatformUtil.dpToPx(2F, this)
        mBindingView.gvPhotos.numColumns = 4
        mBindingView.gvPhotos.horizontalSpacing = dismWidth
        mBindingView.gvPhotos.verticalSpacing = dismWidth
        mBindingView.gvPhotos.adapter = photoAdapter
        // Existing photos are added only when the note has a non-empty list, so new notes start
        // with an empty grid.
        if (note != null && note!!.photos() != null && note!!.photos().isNotEmpty()) {
            photoAdapter?.addPhotos(note!!.photos())
        }
        if (note != null) {
            mBindingView.etTitle.setText(note!!.title())
            mBindingView.etContent.setText(note!!.content())
        } else {
            mBindingView.etContent.setText("")
        }
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // An open alert dialog takes the back press first.
        if (SDAlertDlg.handleBackPressed(this)) {
            return
        }
        // With both fields empty nothing can be lost, so the screen closes at once; if either
        // field has text, the save/discard/cancel sheet is shown.
        if (TextUtils.isEmpty(mBindingView.etContent.text) && TextUtils.isEmpty(mBindingView.etTitle.text)) {
            super.onBackPressed()
        } else {
            val items = ArrayList<XCEditSheet.Item>()
            items.add(XCEditSheet.Item(1, getString(R.string.note_save)))
            items.add(XCEditSheet.Item(2, getString(R.string.note_not_save)))
            items.add(XCEditSheet.Item(3, getString(R.string.note_cancel)))
            XCEditSheet.show(
                this,
                null,
                items
            ) { itemId -> onBackPressedOption(this, itemId) }
        }
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Photos picked elsewhere arrive as an EventBus event carrying path strings, which are
        // turned into photo items and appended to the grid.
        if (event.type == EventTypePicture.kInnerPhotoSelected) {
            photoAdapter!!.addPhotos(
                InnerPhotoOperation.buildInnerPhotos(event.data as ArrayList<String>)
            )
        }
    }

    override fun onKeyboardStateChange(isOpen: Boolean) {
        super.onKeyboardStateChange(isOpen)
        val params = mBindingView.etContent.layoutParams as LinearLayout.LayoutParams
        // Fresh RelativeLayout params are built on every call, so the rule from the previous
        // keyboard state does not carry over.
        val layout = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // With the keyboard open, the content box shrinks to 120dp and the bottom bar sits below
        // `vgInput`; when the keyboard closes, the box grows to 350dp and the bar is pinned to the
        // parent's bottom.
        if (isOpen) {
            layout.addRule(RelativeLayout.BELOW, R.id.vgInput)
            params.height = AndroidPlatformUtil.dpToPx(
                120f,
                this
            )
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.height = AndroidPlatformUtil.dpToPx(
                350f,
                this
            )
        }
        mBindingView.etContent.layoutParams = params
        mBindingView.vgBottom.layoutParams = layout
    }

    override fun onNavBarRightViewClick() {
        super.onNavBarRightViewClick()
        if (note != null && note!!.isDraft) {
            UMAnalyticsHelper.reportEvent(BaseApp.application, "edit_draft", "点击发布")
        }
        // The title is checked before the content, and each failure shows a toast and returns
        // before any progress HUD or upload starts.
        if (TextUtils.isEmpty(mBindingView.etTitle.text)) {
            RendavelToastUtils.showToast(
                if (AndroidPlatformUtil.isChineseLanguage()) {
                    "请添加标题"
                } else {
                    "Please add subject"
                }
            )
            return
        }
        if (TextUtils.isEmpty(mBindingView.etContent.text)) {
            RendavelToastUtils.showToast(
                if (AndroidPlatformUtil.isChineseLanguage()) {
                    "请添加内容"
                } else {
                    "Please add context"
                }
            )
            return
        }

        XCProgressHUD.show(this)
        // The upload result, a media-info JSONArray, is passed to `onPhotosUploaded`, which
        // continues the save.
        InnerPhotoOperation.uploadPhotos(this, photoAdapter!!.photos, note, this::onPhotosUploaded)
    }

    private fun onPhotosUploaded(medisInfo: JSONArray?) {
        // Only a published note is updated in place; drafts live in the local database, so both
        // drafts and new notes are created on the server through `submitNote`.
        if (note != null && !note!!.isDraft) {
            XCProgressHUD.show(this, true)
            NoteOperation.updateNote(
                this,
                note!!.noteId(),
                mBindingView.etTitle.text.toString(),
                mBindingView.etContent.text.toString(),
                medisInfo,
                this::onNoteUpdated
            )
            return
        }
        submitNote(medisInfo)
    }

    private fun submitNote(medisInfo: JSONArray?) {
        XCProgressHUD.show(this, true)
        NoteOperation.createNote(
            this,
            mBindingView.etTitle.text.toString(),
            mBindingView.etContent.text.toString(),
            medisInfo,
            this::onNoteCreated
        )
    }

    /**
     * The HUD is dismissed on both outcomes; on failure the server message is shown and the
     * activity stays open with its text intact.
     */
    private fun onNoteCreated(httpTask: HttpTask) {
        XCProgressHUD.dismiss(this)
        if (httpTask.result.success) {
            handleHttpTaskResult(httpTask.result.data)
        } else {
            RendavelToastUtils.showToast(httpTask.result.errorMessage())
        }
    }

    /**
     * Same handling as `onNoteCreated`, so an update failure also leaves the editor open.
     */
    private fun onNoteUpdated(httpTask: HttpTask) {
        XCProgressHUD.dismiss(this)
        if (httpTask.result.success) {
            handleHttpTaskResult(httpTask.result.data)
        } else {
            RendavelToastUtils.showToast(httpTask.result.errorMessage())
        }
    }

    private fun handleHttpTaskResult(result: JSONObject) {
        // Once the server holds the note, the local photo files are deleted.
        photoAdapter?.let { InnerPhotoOperation.deletePhotos(it.photos) }
        if (note != null && !note!!.isDraft) {
            // The reply carries the note under ent.info and its author as the first entry of
            // ext.users; this local `note` shadows the field.
            val note = Note().parse(result.optJSONObject("ent")?.optJSONObject("info"))
            if (note != null) {
                val memberInfo = MemberInfo().parse(result.optJSONObject("ext")?.optJSONArray("users")?.optJSONObject(0))
                note.setMemberInfo(memberInfo)
                // A published note replaces its list entry and is returned to the caller as the
                // activity result.
                UserNoteList.getInstance().updateItem(note)
                val noteNew = Intent()
                noteNew.putExtra("note", note)
                setResult(RESULT_OK, noteNew)
            }
        } else {
            val note = Note().parse(result.optJSONObject("ent")?.optJSONObject("info"))
            if (note != null) {
                val memberInfo = MemberInfo().parse(result.optJSONObject("ext")?.optJSONArray("users")?.optJSONObject(0))
                note.setMemberInfo(memberInfo)
                // A created note is added to the list rather than replacing an entry.
                UserNoteList.getInstance().addItem(note)
                // A draft that was just published is removed from the database in the background,
                // and listeners are told the draft count changed.
                if (this.note != null && this.note!!.isDraft) {
                    CoroutineScope(Dispatchers.Default).launch {
                        NoteDraftDBOperation.deleteNoteDraft(
                            this@NoteEditActivity,
                            this@NoteEditActivity.note!!.noteId()
                        )
                        EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                    }
                }
                // Only newly created notes, whether from scratch or from a draft, go to the share
                // screen.
                NoteShareActivity.launch(this, note)
            }
        }
        // The profile service is looked up by its ARouter path and refreshed, and the editor then
        // closes even when the reply did not parse into a note.
        val profile = ARouter.getInstance().build("/app_common/service/profile").navigation() as ProfileService
        profile.refreshProfile()
        finish()
    }
}
