/*
 * Shows one note, given by the "note_id" extra, with its comments listed below a header, and
 * handles commenting, comment deletion, sharing, editing and deleting the note. initData builds
 * the CommentList for the id, and initViews puts a NoteDetailHeaderHolder row above the comment
 * rows. loadNote fetches the note itself and fills the note field, which the header, share and
 * delete paths all read. Comment rows sit two list positions after their index in commentList.
 * Deleting the note updates the shared UserNoteList, refreshes the profile and posts a kDeleteNote
 * event that this class and CustomerProfileNoteFragment react to.
 */
package com.obvalia.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.web.IWebBridge;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.voice.AudioUploadOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.baselogic.comment.CommentAdapter;
import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.baselogic.comment.opertaion.CommentOperation;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.network.HttpTask;
import com.obvalia.note.model.CommentList;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.note.operation.NoteOperation;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@Route(path = "/note/activity/detail")
public class NoteDetailActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements
        CommentView.CommentViewListener, BaseList.OnListUpdateListener {

    protected CommentView commentView;
    protected QueryListView listView;
    private ViewModuleShare shareModule;

    private TextView errorTextView;
    private CommentList commentList;
    private NoteDetailHeaderHolder headerHolder;

    /**
     * Null until handleNoteResult fills it or the editor result replaces it; while it is null,
     * noteId identifies the note.
     */
    private Note note;
    private long noteId;

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.note_activity_detail;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(R.id.rvNoteComment);
        commentView = (CommentView) findViewById(R.id.comment_view);
        shareModule = new ViewModuleShare(this);
        errorTextView = (TextView) findViewById(R.id.txv_error_note);
    }

    @Override
    protected boolean initData() {
        noteId = getIntent().getLongExtra("note_id", 0);
        // 0 is the default passed to getLongExtra, so a missing extra ends setup here.
        if (noteId == 0) {
            return false;
        }
        commentList = new CommentList(noteId);
        // Lets onListUpdate carry out the pending scroll after a sent comment is added.
        commentList.registerOnListUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        NavigationBar navigationBar = getMNavBar();
        if (navigationBar != null) {
            navigationBar.setLeftText(this.getString(R.string.group));
        }

        commentView.setShowPhoto(false);

        // The error text stays hidden unless loadNote's result carries errorCode 2.
        errorTextView.setVisibility(View.GONE);
        errorTextView.setText(getString(R.string.note_not_exist));
        headerHolder = new NoteDetailHeaderHolder(this);
        // The header is filled here only if note is already set; otherwise handleNoteResult binds
        // it when the request returns.
        if (null != note) {
            headerHolder.bindNote(note);
        }

        listView.init();
        // This header is one of the rows ahead of the comments that the click handlers offset by
        // 2.
        listView.getRefreshableView().addHeaderView(headerHolder.getRootView());
        CommentAdapter adapter = new CommentAdapter(this, commentList);
        listView.setLoaderAdapter(commentList, adapter);

        commentList.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when opening the note editor
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Reads the edited Note from the "note" extra, replaces the field with it and binds it
            // to the header again.
            note = (Note) data.getSerializableExtra("note");
            headerHolder.bindNote(note);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The note request starts once the base onCreate has returned; its result fills note and
        // the header.
        loadNote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentList != null) {
            commentList.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == NoteEventType.kDeleteNote) {
            // The Long payload is unboxed and compared with the loaded note's id, or with noteId
            // before the note has loaded. This activity's own delete posts the same event.
            if ((Long) event.getData() == (note == null ? noteId : note.noteId())) {
                finish();
            }
        }
    }

    @Override
    public void onKeyboardStateChange(boolean visibility) {
        super.onKeyboardStateChange(visibility);
        // Only the hide transition is passed on to the comment view.
        if (!visibility) {
            commentView.onKeyboardHidden();
        }
    }

    @Override
    public void onInputStart() {

    }

    /**
     * Set just before a sent comment is added, so the next list update scrolls to the first
     * comment row once and then clears the flag.
     */
    private boolean pendingScroll = false;

    @Override
    public void onListUpdate() {
        if (pendingScroll) {
            pendingScroll = false;

            // Posted to the handler, so the selection is made after this update callback has
            // returned.
            handler.post(this::scrollToFirstComment);
        }
    }

    @Override
    protected void registerListeners() {
        commentView.setCommentViewListener(this);
        listView.getRefreshableView().setOnItemClickListener(this::onCommentItemClick);
        listView.getRefreshableView().setOnItemLongClickListener(this::onCommentItemLongClick);
    }

    private void loadNote() {
        XCProgressHUD.show(this);

        // Uses the loaded note's id when there is one, so a reload asks for the note as currently
        // held.
        long id = note == null ? noteId : note.noteId();

        NoteOperation.getNoteDetail(this, id, this::handleNoteResult);
    }

    private void handleNoteResult(HttpTask task) {
        // The HUD shown in loadNote is dismissed for both outcomes.
        XCProgressHUD.dismiss(this);

        if (task.result.success) {
            if (note == null) {
                note = new Note();
            }
            // The response carries the note under ent.info and its author as the first entry of
            // ext.users. An existing note object is reused and reparsed instead of being replaced.
            note.parse(task.result.data.optJSONObject("ent").optJSONObject("info"));
            note.setMemberInfo(new MemberInfo().parse(
                    task.result.data.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            headerHolder.bindNote(note);

            // The right icon depends on whether the signed-in user is the note's uid.
            if (note.uid() == AccountImpl.instance().getUserId()) {
                if (null != getMNavBar()) {
                    getMNavBar()
                            .setRightImageResource(R.mipmap.more_self);
                }
            } else {
                if (null != getMNavBar()) {
                    getMNavBar().setRightImageResource(R.mipmap.more);
                }
            }

            // The play count is only sent after a successful load.
            NoteOperation.addPlayCount(this, note.noteId());
        } else {
            // Error code 2 keeps the screen open, clears the right icon and shows the server
            // message in the error text; every other failure only shows a toast.
            if (task.result.errorCode == 2) {
                if (null != getMNavBar()) {
                    getMNavBar().setRightImageResource(0);
                }
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(task.result.errorMessage());
            } else {
                RendavelToastUtils.INSTANCE.showToast(task.result.errorMessage());
            }
        }
    }

    private final Handler handler = new Handler();

    private void scrollToFirstComment() {
        // Position 2 holds itemAt(0), given the same two-row offset the click handlers subtract.
        listView.getRefreshableView().setSelection(2);
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Nothing is offered until the note has loaded.
        if (note == null) {
            return;
        }

        // Other users' notes go straight to sharing; the author instead gets share, edit and
        // delete in an action sheet.
        if (AccountImpl.instance().getUserId() != note.memberInfo().getId()) {
            loadAvatarAndShare();
        } else {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.share));
            items.add(getString(R.string.note_edit));
            items.add(getString(R.string.delete));

            XCActionSheet actionSheet = XCActionSheet.show(NoteDetailActivity.this, items, this::onActionSheetItemSelected);
            actionSheet.setSupportImmersion(ImmersionUtil.INSTANCE.isSupportImmersion());
        }
    }

    private void onActionSheetItemSelected(String item) {
        // Items are matched by their label text, so these strings must match the ones added in
        // onNavBarRightViewClick.
        if (item.equals(getString(R.string.share))) {
            loadAvatarAndShare();
        } else if (item.equals(getString(R.string.delete))) {
            SDAlertDlg.showDlg(
                    getString(R.string.hint),
                    getString(R.string.delete_note_prompt),
                    NoteDetailActivity.this,
                    this::onDeleteConfirmed);
        } else if (item.equals(getString(R.string.note_edit))) {
            // Uses the request code 1000 that onActivityResult checks.
            NoteEditActivity.startForResult(this, note, 1000);
        }
    }

    private void onDeleteConfirmed(boolean confirmed) {
        if (confirmed) {
            XCProgressHUD.show(this);
            // The HUD is dismissed in handleDeleteResult for both outcomes.
            NoteOperation.deleteNote(this, note.noteId(), this::handleDeleteResult);
        }
    }

    private void handleDeleteResult(HttpTask task) {

        XCProgressHUD.dismiss(NoteDetailActivity.this);
        if (task.result.success) {
            // Updates the shared UserNoteList before the profile refresh and the delete event.
            UserNoteList.getInstance().removeItem(note);

            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            service.refreshProfile();

            Event event = new Event(NoteEventType.kDeleteNote);
            event.setData(note.noteId());
            // CustomerProfileNoteFragment and this activity's onEventMainThread both receive this;
            // the latter also finishes on it, as the explicit finish below does.
            EventBus.getDefault().post(event);

            finish();
        } else {
            RendavelToastUtils.INSTANCE.showToast(task.result.errorMessage());
        }
    }

    @SensorsDataInstrumented
    private void onCommentItemClick(AdapterView parent, View view, int position, long id) {
        // the first two rows are list headers, not comments
        if (position < 2) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // Makes the tapped comment the current one in the comment view; position minus 2 gives its
        // index, so position 3 maps to itemAt(1).
        commentView.setCurrentComment(commentList
                .itemAt(position - 2));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    protected long getNoteId() {
        // Needs note to be non-null.
        return note.noteId();
    }

    private void onCommentMenuSelected(Comment comment, int menuItem) {
        // 1 is the id of the delete item in the comment edit sheet
        if (1 == menuItem) {
            CommentOperation.deleteComment(getActivity(), Comment.CommentType.kNote, getNoteId(), comment.getCommentId(), new CommentOperation.OnDeleteComment() {
                @Override
                public void onDeleteSuccess() {
                    // On success, the comment leaves the list and the header count drops by one
                    // before the header is bound again.
                    commentList.removeItem(comment);
                    note.decreaseComment();
                    headerHolder.bindNote(note);
                }

                @Override
                public void onDeleteFailed(String err) {
                    RendavelToastUtils.INSTANCE.showToast(err);
                }
            });
        }
    }

    private boolean onCommentItemLongClick(AdapterView parent, View view, int position, long id) {
        if (position < 2) {
            return false;
        }
        final Comment comment = commentList.itemAt(position - 2);
        // Only the comment's author gets the edit sheet, but the long-click is reported as handled
        // for every row past the headers.
        if (comment.getAuthorId() == AccountImpl.instance().getUserId()) {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(1, getString(R.string.delete)));

            // The sheet's only item has id 1, which onCommentMenuSelected treats as delete.
            XCEditSheet.show(NoteDetailActivity.this, null, items, menuItem -> onCommentMenuSelected(comment, menuItem));
        }

        return true;
    }

    @Override
    public void onCommentSend(Comment replyTo, String content, int duration,
                            String audioUrl, ArrayList<String> photos) {
        // The keyboard is hidden before the request; the HUD is dismissed in both callbacks.
        AndroidPlatformUtil.hideSoftInput(NoteDetailActivity.this);

        XCProgressHUD.show(this);
        CommentOperation.sendComment(this, Comment.CommentType.kNote,
                getNoteId(), replyTo, content, duration, audioUrl, new CommentOperation.OnSendComment() {

                    @Override
                    public void onSendFailed(String errMsg) {
                        XCProgressHUD.dismiss(NoteDetailActivity.this);
                        RendavelToastUtils.INSTANCE.showToast(errMsg);
                    }

                    @Override
                    public void onSendSuccess(Comment comment) {
                        XCProgressHUD.dismiss(NoteDetailActivity.this);

                        // Set before addItem, so the next onListUpdate scrolls to the first
                        // comment row.
                        pendingScroll = true;
                        commentList.addItem(comment);
                        // The header's comment count goes up by one and the header is bound again,
                        // then the input is cleared.
                        note.increaseComment();
                        headerHolder.bindNote(note);
                        commentView.clear();
                    }
                });
    }

    @Override
    public void onAudioRecorded(String path) {
        // Uploads the recorded file and hands the resulting URL back to the comment view; a
        // failure only shows a toast.
        AudioUploadOperation.upload(path, new IWebBridge.OnAudioUploaded() {
            @Override
            public void onUploadSuccess(String url) {
                commentView.onAudioUploaded(url);
            }

            @Override
            public void onUploadFailure(String error) {
                RendavelToastUtils.INSTANCE.showToast(error);
            }
        });
    }

    private void doShare(boolean success, Bitmap bitmap, String uri) {
        // A failed avatar load still shares, just without a thumbnail.
        if (!success) {
            bitmap = null;
        }

        // The title is the author's nickname plus a fixed suffix, the text is the note title, and
        // the link is the note share URL prefix followed by noteId.
        shareModule.setShareContent(note.memberInfo().getNickname() + "的笔记",
                note.title(),
                RendaVelShareUrlSuffix.kNoteShareUrl.value()
                        + note.noteId(), bitmap,
                note.memberInfo().getAvatarUrl());

        RendaVelLink rendaVelLink = note.getRendavelLink();
        boolean enabled = false;
        // The in-app share option is enabled only when the note has a RendaVelLink.
        if (rendaVelLink != null) {
            shareModule.setRendavelShareContent(new RendaVelShareContent(ChatMessageType.kShareNote, rendaVelLink.toJsonShare().toString()));
            enabled = true;
        }

        shareModule.showShareDialog(getString(R.string.share), enabled);
    }

    private void loadAvatarAndShare() {
        // The author avatar is loaded at 200x200 as the share thumbnail. If loading fails, the
        // share dialog opens without it.
        ImageLoadUtil.INSTANCE.getImageLoader().loadImage(
                note.memberInfo().getAvatarUrl(), 200,
                200, this::doShare);
    }
}
