/*
 * Inflates the message row once and builds its controller from the anchor id, user ids and list.
 * Later binds only hand the new message to that same controller. The holder is stored as the
 * view's tag, so code holding just the view can get it back.
 */
package com.obvalia.live.common.roombase.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.cydevex.data.list.BaseList;

import com.obvalia.live.common.roombase.message.controller.DirectBroadcastingMessageItemController;
import com.obvalia.livebroadcast.R;

import java.util.ArrayList;

/**
 * One chat row of the room: inflates the row and binds it through the controller for its
 * message's kind (text or picture).
 */
public class DirectBroadcastingMessageItemHolder {
    private final View view;
    private final DirectBroadcastingMessageItemController controller;

    public DirectBroadcastingMessageItemHolder(Context context, DirectBroadcastingChatMessageList.MessageItem item,
                                               long anchorId, ArrayList<Long> userIds,
                                               BaseList<? extends DirectBroadcastingChatMessageList.MessageItem> list) {
        // Inflated without a parent, so no parent layout params are applied at this point.
        view = LayoutInflater.from(context).inflate(R.layout.view_item_direct_broadcasting_message, null);
        controller = DirectBroadcastingMessageItemController.create(context, view, anchorId, item, userIds, list);
        view.setTag(this);
    }

    /**
     * Reuses the controller made in the constructor, passing it only the item's message.
     */
    public void bind(DirectBroadcastingChatMessageList.MessageItem item, long anchorId, ArrayList<Long> userIds) {
        controller.bindMessage(item.message);
    }

    public View getView() {
        return view;
    }
}
