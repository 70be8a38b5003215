/*
 * Shows the user's note list: the account profile is fetched through ARouter, and the UserNoteList
 * singleton is attached to the list view through a UserNoteAdapter and then refreshed. The empty
 * view replaces the list when the profile's note count plus the local draft count is zero. That
 * count is recomputed on profile updates and on draft-count events. At creation a coroutine
 * migrates the local draft database and reloads drafts if it did so. onDestroy unregisters the
 * profile listener and cancels that coroutine.
 */
package com.obvalia.note

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.NoteEventType
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.note.databinding.NoteActivityMyNoteListBinding
import com.obvalia.note.model.UserNoteList
import com.obvalia.note.operation.NoteDraftDBOperation
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.utils.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/note/activity/list", name = "笔记列表")
class MyNoteListActivity : BaseBindingActivity<RendaVelViewModel, NoteActivityMyNoteListBinding>(), IAccountProfile.OnProfileUpdateListener {

    private var noteList: UserNoteList? = null
    private var accountProfile: IAccountProfile? = null
    private val layoutId = R.layout.note_activity_my_note_list

    private var noteAdapter: UserNoteAdapter? = null
    /**
     * Kept so onDestroy can cancel the draft migration.
     */
    private var migrateJob: Job? = null

    // 更新笔记列表数据显示后续
    private fun updateNoteCountShow() {
        // Runs on the main thread in a scope not tied to the activity's lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            // A null profile counts as 0 notes; e.g. 3 notes plus 2 drafts gives 5 and shows the
            // list, while 0 plus 0 shows the empty view.
            val noteCount = ((accountProfile as CustomerAccountProfile?)?.getNoteCount()
                ?: 0) + NoteDraftDBOperation.countNoteDraft(this@MyNoteListActivity)

            mNavBar?.setLeftText(getString(R.string.note_my_notes))

            if (noteCount == 0) {
                mBindingView.noteListView.setVisibility(View.GONE)
                mBindingView.emptyView.setVisibility(View.VISIBLE)
            } else {
                mBindingView.noteListView.setVisibility(View.VISIBLE)
                mBindingView.emptyView.setVisibility(View.GONE)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return layoutId
    }

    override fun initData(): Boolean {
        accountProfile = (ARouter.getInstance().build("/app_common/service/profile")
            .navigation() as? ProfileService?)?.getAccountProfile()
        noteList = UserNoteList.getInstance()
        // Reports whether a profile was obtained; it stays null if the profile service or its
        // profile is missing.
        return accountProfile != null
    }

    override fun initViews() {
        updateNoteCountShow()
        noteAdapter = UserNoteAdapter(this, noteList)
        mBindingView.noteListView.setLoaderAdapter(noteList, noteAdapter)
        // Refreshed only after the adapter is attached, so loaded items have a view to fill.
        noteList?.refresh()
    }

    override fun registerListeners() {}

    override fun onProfileUpdate() {
        updateNoteCountShow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "my_notes", "页面进入")
        super.onCreate(savedInstanceState)
        // accountProfile is assigned only in initData, so this registers only if that has run by
        // this point.
        accountProfile?.registerOnProfileUpdateListener(this)

        migrateJob = CoroutineScope(Dispatchers.Main).launch {
            val isMigrated = NoteDraftDBOperation.dataBaseMigrate(this@MyNoteListActivity)
            // Drafts are reloaded only when the migration reports true; the adapter may still be
            // null, in which case nothing is reloaded.
            if (isMigrated) {
                noteAdapter?.reloadDrafts()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accountProfile?.unregisterOnProfileUpdateListener(this)
        migrateJob?.cancel()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // Event types are compared by identity; kUpdateDraft only reloads drafts.
        if (event.getType() === NoteEventType.kUpdateDraft) {
            noteAdapter?.reloadDrafts()
        } else if (event.getType() === NoteEventType.kDraftCountChanged) {
            // A changed draft count also changes the total, so the empty-view state is recomputed
            // too.
            noteAdapter?.reloadDrafts()
            updateNoteCountShow()
        }
    }

    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.reportEvent(
            BaseApp.getApplication(),
            "my_notes", "点击右上角发布按钮"
        )
        // The nav bar's right button opens the note editor after logging the tap.
        NoteEditActivity.start(this)
    }
}
