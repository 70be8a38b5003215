/*
 * Row controller for picture messages. It shows a rounded thumbnail inside the bubble, plus a
 * badge when isInNote is true. A tap opens a full-screen viewer over every picture in the row
 * list, starting at this one. Long press is enabled except in global builds.
 */
package com.obvalia.live.common.roombase.message.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.picture.PictureMessageContent;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.roombase.message.DirectBroadcastingChatMessageList;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class PictureMessageItemController extends DirectBroadcastingMessageItemController {
    private ImageView badgeView;
    private ImageView pictureView;

    /**
     * pictureView and badgeView have no initializers, so the values assigned to them during the
     * super constructor are kept when this constructor body runs.
     */
    PictureMessageItemController(Context context, View view, DirectBroadcastingChatMessageList.MessageItem messageItem,
                                 long anchorId, ArrayList<Long> userIds, BaseList<? extends
            DirectBroadcastingChatMessageList.MessageItem> list) {
        super(context, view, messageItem, anchorId, userIds, list);
    }

    @SensorsDataInstrumented
    private void onPictureClick(View view) {
            UMAnalyticsHelper.onEvent(context, "tab_live_room_message", "点击图片");

            // Collects picture URLs in list order and remembers where this message falls among
            // them. Example: rows text, picture A, text, picture B, with B tapped, give [A, B] and
            // index 1. With no id match the index stays 0.
            ArrayList<String> pictures = new ArrayList<>();
            int selectIndex = 0;
            if (itemList != null) {
                for (int i = 0; i < itemList.itemCount(); i++) {
                    if (itemList.itemAt(i).message.getType() == ChatMessageType.kPicture) {
                        pictures.add(new PictureMessageContent().parse(itemList.itemAt(i).message.getContent()).getUrl());
                        if (itemList.itemAt(i).message.getMsgId() == this.message.getMsgId()) {
                            selectIndex = pictures.size() - 1;
                        }
                    }
                }
            }

            ShowBigPictureActivity.open(context, pictures, selectIndex);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindPicture() {
        if (message.isInNote()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        PictureMessageContent picture =
                new PictureMessageContent().parse(this.message.getContent());
        // Clears a reused row's previous thumbnail before the new one loads. The corner radius is
        // 4 dp converted to pixels.
        pictureView.setImageResource(0);
        ImageLoadUtil.instance.getImageLoader()
                .displayRoundedBitmap(picture.getThumbnailUrl(), pictureView,
                        AndroidPlatformUtil.dpToPx(4, context));
        bubbleLayout.setOnClickListener(this::onPictureClick);
    }

    @Override
    protected void bindContent() {
        // hideExtras has just hidden the bubble, so it is shown again here.
        bubbleLayout.setVisibility(View.VISIBLE);
        bindPicture();
    }

    @Override
    protected void addMenuItems(ArrayList<XCEditSheet.Item> items) {
    }

    @Override
    protected void styleNameView() {
        super.styleNameView();
        // These views are found here rather than in the constructor body because bindContent
        // already runs inside the super constructor.
        pictureView = itemView.findViewById(R.id.img_picture);
        badgeView = itemView.findViewById(R.id.img_badge);
    }

    @Override
    protected boolean isLongClickEnabled() {
        return !BaseApp.isGlobalBuild();
    }

    @Override
    protected void onMenuItemSelected(int which) {
        // Choosing item 4 reloads the badge and the thumbnail.
        if (4 == which) {
            bindPicture();
        }
    }

    @Override
    protected void setLongClickListener() {
        super.setLongClickListener();
        // Long press works on the bubble as well as on the row.
        bubbleLayout.setOnLongClickListener(this);
    }
}
