/*
 * Adapts a chat message list to a ListView. getItemViewType sorts each message type into one of
 * five row kinds. getItemView reuses a recycled row's item view or creates one for that kind, and
 * on each bind it also decides whether the row shows its time. New item views are built with
 * viewContext, which is set at construction and can be replaced by attachActivity.
 */
package com.rendavel.chat.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter;
import cn.ipalfish.im.chat.ChatMessageType;

import com.rendavel.chat.message.itemview.ChatMessageItemView;
import com.rendavel.chat.message.itemview.ChatMessageItemViewPicture;
import com.rendavel.chat.message.itemview.ChatMessageItemViewRendaVelLink;
import com.rendavel.chat.message.itemview.ChatMessageItemViewText;
import com.rendavel.chat.message.itemview.ChatMessageItemViewTip;
import com.rendavel.chat.message.itemview.ChatMessageItemViewVoice;
import com.rendavel.chat.message.model.ChatMessageItemList;
import com.rendavel.chat.message.model.Type;

/**
 * The rows of a message list, one row kind per kind of message. The time shows above a message
 * that comes more than five minutes after the one before it.
 */
public class ChatMessageItemAdapter extends BaseListAdapter<ChatMessageItemList.MessageItem> {

    /**
     * 300,000 ms. A gap of exactly five minutes still hides the time; one millisecond more shows
     * it.
     */
    private static final long kTimeGap = 5 * 60 * 1000L;

    private static final int kText = 0;
    private static final int kTip = 1;
    private static final int kVoice = 2;
    private static final int kPicture = 3;
    private static final int kLink = 4;

    private final Type type;
    private Context viewContext;

    public ChatMessageItemAdapter(Context context, ChatMessageItemList list, Type type) {
        super(context, list);
        this.type = type;
        viewContext = context;
    }

    /** The activity the rows open pages and menus from. */
    public void attachActivity(Activity activity) {
        viewContext = activity;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the five row kinds kText to kLink, so ListView keeps one recycle pool per
        // kind.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageType messageType = ((ChatMessageItemList.MessageItem) getItem(position)).message.getType();
        switch (messageType) {
            case kTip:
                return kTip;
            case kVoice:
                return kVoice;
            case kPicture:
            // Flash cards share the picture row.
            case kFlashCard:
                return kPicture;
            case kShareCourseOld:
            case kRendaVelCard:
            case kCommonLink:
            case kShareTeacher:
            case kRecommendPodcast:
                return kLink;
            // Every type not listed above, text included, falls back to the text row.
            default:
                return kText;
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ChatMessageItemList.MessageItem item = (ChatMessageItemList.MessageItem) getItem(position);
        ChatMessageItemView itemView;
        // ListView only hands back a convertView of the same view type, so the item view that
        // createView stored in its tag fits this kind.
        if (null != convertView && convertView.getTag() instanceof ChatMessageItemView) {
            itemView = (ChatMessageItemView) convertView.getTag();
        } else {
            itemView = create(getItemViewType(position), item);
            convertView = itemView.createView(parent);
        }
        // Position 0 short-circuits before getItem(position - 1) is read. Example: a previous
        // message at 10:00:00 and this one at 10:06:00 differ by 360,000 ms, which is above
        // kTimeGap, so the time shows.
        itemView.setShowTime(0 == position
                || item.message.getTime() - ((ChatMessageItemList.MessageItem) getItem(position - 1)).message.getTime() > kTimeGap);
        itemView.bind(item);
        return convertView;
    }

    /**
     * Item views keep viewContext as it is when they are created. attachActivity must therefore
     * run before rows are made to give them an Activity, which their long-press menu needs.
     */
    private ChatMessageItemView create(int kind, ChatMessageItemList.MessageItem item) {
        switch (kind) {
            case kTip:
                return new ChatMessageItemViewTip(viewContext, type, item);
            case kVoice:
                return new ChatMessageItemViewVoice(viewContext, type, item);
            case kPicture:
                return new ChatMessageItemViewPicture(viewContext, type, item);
            case kLink:
                return new ChatMessageItemViewRendaVelLink(viewContext, type, item);
            default:
                return new ChatMessageItemViewText(viewContext, type, item);
        }
    }
}
