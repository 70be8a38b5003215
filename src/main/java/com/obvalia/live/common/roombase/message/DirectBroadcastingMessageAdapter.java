/*
 * Turns the rows of the chat message list into views. Time and tip rows go through
 * ChatTimeItemHolder with the row's text. Send and received rows go through
 * DirectBroadcastingMessageItemHolder, which gets the anchor id and the listed user ids. A reused
 * view's holder is taken from its tag and rebound. The view type is the row type, so a recycled
 * view always comes from a row of the same type.
 */
package com.obvalia.live.common.roombase.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.live.common.roombase.message.controller.ChatTimeItemHolder;

import java.util.ArrayList;

public class DirectBroadcastingMessageAdapter extends
        BaseListAdapter<DirectBroadcastingChatMessageList.MessageItem> {

    private final long anchorId;
    /**
     * Replaced through setUserIds, which redraws every row.
     */
    private ArrayList<Long> userIds;

    public DirectBroadcastingMessageAdapter(Activity activity,
                                            BaseList<? extends DirectBroadcastingChatMessageList.MessageItem> data, long anchorId,
                                            ArrayList<Long> userIds) {
        super(activity, data);
        this.anchorId = anchorId;
        this.userIds = userIds;
    }

    @Nullable
    @Override
    protected View getItemView(int i, View view, ViewGroup viewGroup) {
        DirectBroadcastingChatMessageList.MessageItem  item =
                this.mList.itemAt(i);

        // The holder is cast back from the reused view's tag. The cast relies on getItemViewType
        // giving one view type per MessageItemType.
        if (DirectBroadcastingChatMessageList.MessageItemType.kTime == item.type
                || DirectBroadcastingChatMessageList.MessageItemType.kTip == item.type) {
            ChatTimeItemHolder controller;
            if (null != view) {
                controller = (ChatTimeItemHolder) view.getTag();
            } else {
                controller = new ChatTimeItemHolder(mContext);
            }
            controller.setText(item.text);
            return controller.getView();
        } else if (DirectBroadcastingChatMessageList.MessageItemType.kMessageSend == item.type
                || DirectBroadcastingChatMessageList.MessageItemType.kMessageReceived == item.type) {
            DirectBroadcastingMessageItemHolder controller;
            if (null != view) {
                controller = (DirectBroadcastingMessageItemHolder) view.getTag();
            } else {
                controller = new DirectBroadcastingMessageItemHolder(mContext, item,
                        anchorId, userIds, mList);
            }
            // Bound on both paths, including right after construction, so a reused holder shows
            // the new item.
            controller.bind(item, anchorId, userIds);
            return controller.getView();
        }
        // Returned only for a row type not handled above.
        return null;
    }

    public void setUserIds(ArrayList<Long> ids) {
        this.userIds = ids;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal of the row type. With four types it lies in 0..3, the range that
        // getViewTypeCount allows.
        return mList.itemAt(position).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return DirectBroadcastingChatMessageList.MessageItemType.values().length;
    }
}
