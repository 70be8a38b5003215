/*
 * Full-screen share page for one note passed as a serializable extra. launch reports an analytics
 * event and starts the activity, and initData refuses to open without a note. initViews starts
 * loading the author's avatar. onAvatarLoaded then fills the share module with title, text, link
 * and thumbnail, plus in-app content when the note has a link. Each channel view goes through
 * onClick to shareModule.onEditItemSelected with a fixed item code; the content those calls use is
 * set in onAvatarLoaded.
 */
package com.obvalia.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.ipalfish.im.chat.ChatMessageType;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.note.databinding.NoteActivityShareBinding;
import com.obvalia.note.model.Note;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class NoteShareActivity extends BaseBindingActivity<RendaVelViewModel, NoteActivityShareBinding> implements
        View.OnClickListener {
    private TextView sendTextView;
    private ViewModuleShare shareModule;

    private Note note;

    /**
     * Reports the page-entry event before starting the activity, with the note under the "note"
     * extra that initData reads.
     */
    public static void launch(Context context, Note note) {
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(),
                "share_note", "页面进入");
        Intent intent = new Intent(context, NoteShareActivity.class);
        intent.putExtra("note", note);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.note_activity_share;
    }

    @Override
    protected void getViews() {
        shareModule = new ViewModuleShare(this);
        sendTextView = (TextView) findViewById(R.id.txv_send);
    }

    @Override
    protected boolean initData() {
        note = (Note) getIntent().getSerializableExtra("note");
        // Returns false when no note came with the intent; later steps read note without null
        // checks.
        return note != null;
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.cancel));
        }

        ((NoteActivityShareBinding) mBindingView).e.setText(getString(R.string.share_content));
        ((NoteActivityShareBinding) mBindingView).d.setText(getString(R.string.share_comment));
        // Share content is set once the avatar load finishes. If loading fails, it is set without an image.
        ImageLoadUtil.INSTANCE.getImageLoader().loadImage(
                note.memberInfo().getAvatarUrl(),
                200,
                200, this::onAvatarLoaded);
        // The send view's top drawable comes from the app resource provider, as a resource id.
        sendTextView.setCompoundDrawablesWithIntrinsicBounds(0, BaseApp.getAppResource().getShareToRendavelIcon(), 0, 0);
    }

    private void onAvatarLoaded(boolean success, Bitmap bitmap, String uri) {
        if (!success) {
            // A failed avatar load still sets the share content, just without an image.
            bitmap = null;
        }

        // Builds the same title, text and link as NoteDetailActivity.doShare: the nickname plus a
        // fixed suffix, the note title, and the note share URL prefix plus noteId.
        shareModule.setShareContent(note.memberInfo().getNickname() + "的笔记",
                note.title(),
                RendaVelShareUrlSuffix.kNoteShareUrl.value()
                        + note.noteId(), bitmap,
                note.memberInfo().getAvatarUrl());

        RendaVelLink rendaVelLink = note.getRendavelLink();
        // In-app share content is set only when the note has a RendaVelLink.
        if (rendaVelLink != null) {
            shareModule.setRendavelShareContent(new RendaVelShareContent(ChatMessageType.kShareNote, rendaVelLink.toJsonShare().toString()));
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reported on every click, before the channel is dispatched.
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(),
                "share_note", "点击所有分享渠道");
        // Each view id maps to one item code for onEditItemSelected; any other id is only tracked.
        if (R.id.txv_send == id) {
            shareModule.onEditItemSelected(7);
        } else if (R.id.txv_share_to_timeline == id) {
            shareModule
                    .onEditItemSelected(2);
        } else if (R.id.txv_share_to_wx == id) {
            shareModule
                    .onEditItemSelected(1);
        } else if (R.id.txv_share_to_weibo == id) {
            shareModule
                    .onEditItemSelected(3);
        } else if (R.id.txv_share_to_qq == id) {
            shareModule
                    .onEditItemSelected(4);
        } else if (R.id.txv_share_to_qzone == id) {
            shareModule
                    .onEditItemSelected(5);
        } else if (R.id.txv_share_more == id) {
            shareModule
                    .onEditItemSelected(6);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void registerListeners() {
        // These seven views are the ones onClick dispatches.
        findViewById(R.id.txv_send).setOnClickListener(this);
        findViewById(R.id.txv_share_to_timeline).setOnClickListener(this);
        findViewById(R.id.txv_share_to_wx).setOnClickListener(this);
        findViewById(R.id.txv_share_to_weibo).setOnClickListener(this);
        findViewById(R.id.txv_share_to_qq).setOnClickListener(this);
        findViewById(R.id.txv_share_to_qzone).setOnClickListener(this);
        findViewById(R.id.txv_share_more).setOnClickListener(this);
    }
}
