/*
 * Loads a live broadcast's chat history page by page and exposes it in step with a playback
 * position, so only messages timed at or before that position count as items. Callers move the
 * position through setCurrentPosition, which recomputes the visible count by binary search over
 * items assumed to be in ascending time order. It then hands newly reached text messages to the
 * anchor listener, refreshes the base list, and fetches the next page when the loaded messages do
 * not reach 60 * 1000 past the position. Member records sent with each page are stored so that
 * message senders can be resolved.
 */
package com.obvalia.live.audience.playback;

import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.live.common.roombase.message.DirectBroadcastingChatMessageList;
import com.obvalia.live.common.roombase.message.OnAnchorOrAssistantMessageListener;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectBroadcastingPlaybackMessageList extends QueryList<DirectBroadcastingChatMessageList.MessageItem> {
    private final long dialogId;
    private final long lessonId;
    private final ArrayList<Long> assistantIds;
    protected long userId;
    /**
     * Number of leading items whose time is at or before currentPosition; itemCount reports this
     * instead of the loaded size.
     */
    private int visibleCount;
    private long currentPosition;
    /**
     * Position at the last dispatch that found messages; messages timed at or before it are not
     * handed out again.
     */
    private long lastNotifiedTime;
    private OnAnchorOrAssistantMessageListener anchorListener;

    public DirectBroadcastingPlaybackMessageList(long dialogId, long lessonId, long userId, ArrayList<Long> assistantIds) {
        this.dialogId = dialogId;
        this.lessonId = lessonId;
        this.assistantIds = assistantIds;
        this.userId = userId;
        // Until setCurrentPosition is called, only items timed at or before 0 are visible.
        currentPosition = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject bodyJSON) throws JSONException {
        super.fillQueryBody(bodyJSON);
        bodyJSON.put("dialogid", dialogId);
        if (lessonId != 0) {
            bodyJSON.put("lessionid", lessonId);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/im/livecast/history/msgs";
    }

    @Override
    public int itemCount() {
        return visibleCount;
    }

    /**
     * Returns true only when the visible count changed. The count is one past the index
     * findInsertIndex returns, or 0 for an empty list.
     */
    public boolean updateVisibleCount(long currentPosition) {
        int newVisibleCount = 0;
        if (mItems.size() != 0) {
            // Example: item times [10, 20, 20, 30] with position 20 give index 2, so 3 items
            // become visible.
            int lastVisibleIndex = findInsertIndex(0, mItems.size() - 1, currentPosition);
            newVisibleCount = lastVisibleIndex + 1;
        }

        if (newVisibleCount == visibleCount) {
            return false;
        }
        visibleCount = newVisibleCount;
        return true;
    }

    @Override
    public void notifyListUpdate() {
        // Order matters: the visible count must be current before dispatch walks back from it and
        // before the base list announces the change.
        updateVisibleCount(currentPosition);
        dispatchNewMessages();
        super.notifyListUpdate();
        // Fetches the next page once the loaded messages no longer reach far enough ahead of the
        // position.
        if (isCaughtUp() && hasMore()) {
            queryMore();
        }
    }

    private void dispatchNewMessages() {
        ArrayList<ChatMessage> newMessages = new ArrayList<>();
        // Walks back from the newest visible item and stops at the first one that was already
        // notified or lies ahead of the position, so the collected list runs newest first and
        // depends on ascending time order.
        for (int i = visibleCount - 1; i >= 0; --i) {
            long time = mItems.get(i).message.getTime();
            if (time <= lastNotifiedTime || time > currentPosition) {
                break;
            }
            newMessages.add(mItems.get(i).message);
        }

        if (!newMessages.isEmpty()) {
            // Moves only when something was found, so a position with no new messages leaves the
            // earlier mark in place.
            lastNotifiedTime = currentPosition;
        }

        if (null != anchorListener) {
            for (ChatMessage message : newMessages) {
                if (message.getType() != ChatMessageType.kText) {
                    continue;
                }
                MemberInfo info = MemberInfoManager.instance().getMemberInfo(AccountImpl.instance().getUserId());
                // A message counts as the anchor's when its sending account is userId: either a
                // self message while the signed-in account is userId, or a sender whose id is
                // userId; self messages are reported with the signed-in member's info.
                if ((message.isSelf() && userId == AccountImpl.instance().getUserId()) || message.getSender().getId() == userId) {
                    anchorListener.onAnchorMessage(
                            message.isSelf() ? info : message.getSender(),
                            message);
                } else if (isAssistantMessage(message)) {
                    anchorListener.onListedUserMessage(
                            message.isSelf() ? info : message.getSender(),
                            message);
                }
            }
        }
    }

    // Binary search for the index of the last item whose time is not after t; -1 when none is.
    private int findInsertIndex(int leftIndex, int rightIndex, long t) {
        // The left item is already after t, so nothing in this range qualifies and left - 1 is
        // returned (-1 for the whole list).
        if (mItems.get(leftIndex).message.getTime() > t) {
            return leftIndex - 1;
        }

        if (mItems.get(rightIndex).message.getTime() <= t) {
            return rightIndex;
        }

        int midIndex = (int) Math.floor((leftIndex + rightIndex) / 2);
        // Only two items remain here: the left one is at or before t and the right one is after
        // it, so the left one is the answer.
        if (midIndex == leftIndex) {
            return midIndex;
        }

        if (mItems.get(midIndex).message.getTime() > t) {
            return findInsertIndex(leftIndex, midIndex, t);
        } else if (mItems.get(midIndex).message.getTime() < t) {
            return findInsertIndex(midIndex, rightIndex, t);
        } else {
            // On an exact match, scans forward past equal times so that the last item in a run of
            // duplicates is returned.
            for (int i = midIndex + 1; i <= rightIndex; ++i) {
                if (mItems.get(i).message.getTime() > t) {
                    return i - 1;
                }
            }
        }
        return midIndex;
    }

    @Override
    protected DirectBroadcastingChatMessageList.MessageItem parseItem(JSONObject jsonObject) {
        ChatMessage message = new ChatMessage(ChatType.kDirectBroadcastGroup, dialogId).parse(jsonObject);
        DirectBroadcastingChatMessageList.MessageItem item = new DirectBroadcastingChatMessageList.MessageItem();
        item.type = message.isSelf() ?
                DirectBroadcastingChatMessageList.MessageItemType.kMessageSend
                : DirectBroadcastingChatMessageList.MessageItemType.kMessageReceived;
        item.message = message;

        return item;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        // Each entry in the users array is stored with the member manager, which lets the senders
        // of parsed messages be resolved.
        JSONArray jsonArray = jsonObject.optJSONArray("users");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                MemberInfoManager.instance().addMemberInfo(
                        new MemberInfo().parse(jsonArray.optJSONObject(i))
                );
            }
        }
    }

    public void setCurrentPosition(long newPosition) {
        currentPosition = newPosition;
        notifyListUpdate();
    }

    public void setAnchorListener(OnAnchorOrAssistantMessageListener anchorListener) {
        this.anchorListener = anchorListener;
    }

    private boolean isAssistantId(long memberId) {
        return null != assistantIds && assistantIds.indexOf(memberId) >= 0;
    }

    private boolean isAssistantMessage(ChatMessage message) {
        return isAssistantId(message.isSelf() ? AccountImpl.instance().getUserId() : message.getSender().getId());
    }

    private boolean isCaughtUp() {
        // The list is not caught up only when the newest loaded message is at least 60 * 1000 past
        // the position; an empty list counts as caught up, which triggers loading when more
        // exists.
        if (!mItems.isEmpty() && mItems.get(mItems.size() - 1).message.getTime()
                >= currentPosition + 60 * 1000) {
            return false;
        }
        return true;
    }
}
