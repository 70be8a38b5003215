/*
 * Builds and fills the header row that NoteDetailActivity places above its comment list. The
 * constructor inflates the layout, tags the root with this holder, finds the child views and then
 * wires the photo grid and avatar click. Wiring comes last because it uses the found views.
 * bindNote copies a note's author, text, time, counts and photos into those views and keeps the
 * note. The avatar click uses that note to open the author's profile through the routed profile
 * service.
 */
package com.obvalia.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.picture.utils.InnerPhotoThumbnailDisplayAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.widgets.CopyableTextView;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.note.model.Note;
import com.obvalia.utils.TimeUtil;

public class NoteDetailHeaderHolder {

    public NoteDetailHeaderHolder(Context context) {
        this.context = context;
        // Inflated with no parent, so the caller attaches the view, as NoteDetailActivity does
        // with addHeaderView.
        rootView = LayoutInflater.from(context).inflate(R.layout.note_detail_header_layout, null);
        rootView.setTag(this);
        bindViews();
        setupListeners();
    }

    private ImageView avatarView;
    private TextView timeView;
    private TextView nicknameView;
    private TextView playCountView;
    private TextView replyCountView;
    private GridViewInScrollView photoGrid;
    private CopyableTextView contentView;
    private TextView titleView;

    private Context context;
    private View rootView;
    private Note note;

    private void bindViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.civ_icon);
        photoGrid = (GridViewInScrollView) rootView.findViewById(R.id.gv_note_photo);
        titleView = (TextView) rootView.findViewById(R.id.txv_title);
        nicknameView = (TextView) rootView.findViewById(R.id.txv_nickname);
        timeView = (TextView) rootView.findViewById(R.id.txv_time);
        contentView = (CopyableTextView) rootView.findViewById(R.id.txv_content);
        playCountView = (TextView) rootView.findViewById(R.id.txv_play_count);
        replyCountView = (TextView) rootView.findViewById(R.id.txv_reply_count);
    }

    private void setupListeners() {
        // The grid starts with an adapter over no photos until bindNote supplies them.
        photoGrid.setAdapter(new InnerPhotoThumbnailDisplayAdapter(context, null));
        avatarView.setOnClickListener(this::onAvatarClick);
    }

    @SensorsDataInstrumented
    private void onAvatarClick(View view) {
        // Taps made before any note is bound are only tracked.
        if (note != null) {
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            service.openProfile(context, note.memberInfo());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public View getRootView() {
        return this.rootView;
    }

    public void bindNote(Note note) {
        // A note without memberInfo is ignored entirely, which leaves the earlier content and
        // stored note unchanged.
        if (null == note || note.memberInfo() == null) {
            return;
        }

        this.note = note;
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(note.memberInfo().getAvatarUrl(), avatarView);
        nicknameView.setText(note.memberInfo().getNickname());
        titleView.setText(note.title());
        contentView.setText(note.content());
        timeView.setText(TimeUtil.formatTime(note.createTime())
                + "  " + context.getString(R.string.from_mobile));
        // A reply count below 1 hides the view; a count of 3 shows the comment_with_number text
        // filled with 3.
        if (note.replyCount() < 1) {
            replyCountView.setVisibility(View.GONE);
        } else {
            replyCountView.setVisibility(View.VISIBLE);
            replyCountView.setText(context.getString(R.string.comment_with_number, note.replyCount()));
        }
        // A new adapter is created on every bind.
        photoGrid.setAdapter(new InnerPhotoThumbnailDisplayAdapter(context, note.photos()));

        // Shows one more than the stored count, so 4 shows 5; NoteDetailActivity calls
        // addPlayCount after binding a loaded note.
        playCountView.setText("" + (note.playCount() + 1));
    }
}
