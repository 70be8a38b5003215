/*
 * Runs the client side of one live-broadcast room: entering and leaving it on the server, keeping
 * it alive with periodic heartbeats, gating paid rooms behind a purchase, letting the host start
 * and stop the stream, and syncing whiteboard state. Server replies and group-chat messages both
 * flow into the one shared RoomInfo, which is changed in place, and into mChannel and
 * mNeedPurchase; changes are pushed out through listener interfaces. enter() must succeed before
 * heartbeats and room-info refreshes begin. leave() stops the heartbeat and drops every listener.
 * A successful purchase() calls enter() again.
 */
package com.obvalia.live.common.roombase.model;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.picture.PictureMessageContent;
import cn.ipalfish.im.picture.PictureMessageTask;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.live.common.detail.viewmodel.DirectBroadcastingOperation;
import com.obvalia.live.common.model.Channel;
import com.obvalia.live.common.model.Question;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.viewmodel.OnBuyDirectBroadcastingRecharge;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectBroadcastingRoom {

    /**
     * JSON keys read from server replies: "ent" wraps the main payload, "info" the room fields,
     * "channel" the stream channel, and "ext" the extra data, which includes the whiteboard.
     */
    private static final String CHANNEL = "channel";
    private static final String ENT = "ent";
    private static final String INFO = "info";
    private static final String EXT = "ext";

    /**
     * Keys inside a whiteboard draw-state object; the parsing code also uses the literal "paths".
     */
    private static final String VIEW_AREA = "viewarea";
    private static final String PATHS = "paths";

    /**
     * Heartbeat periods in milliseconds: 30 s when the current user owns the room, 60 s for
     * everyone else. doHeartBeat picks one on every beat.
     */
    private static final int K_HEART_BEAT_INTERVAL = 30 * 1000;
    private static final int K_HEART_BEAT_INTERVAL_AUDIENCE = 60 * 1000;

    /**
     * Error code from enterRoom that sends the failure into the purchase flow instead of reporting
     * an enter error.
     */
    private static final int K_ERROR_NEED_PURCHASE = 3;

    /**
     * Shared with listeners by reference through onRoomInfoUpdate. It is final and only changed
     * through copyInfo, setStatus, setTip and setOnlineCount, so holders of the reference see
     * every update.
     */
    private final RoomInfo mRoomInfo;

    /**
     * Group chat looked up by room id; text, picture and alert messages for this room are fed into
     * it by notifyChat.
     */
    private final Chat mChat;

    private final Account mAccount;

    /**
     * mEntered turns true only on a successful enterRoom reply. mNeedPurchase is set by the
     * purchase error code or when the free-preview timer fires. It is cleared after a successful
     * purchase or an entry without a preview limit.
     */
    private boolean mEntered = false;
    private boolean mNeedPurchase = false;
    /**
     * Holds the push and pull URLs from the enter reply. It stays null until then, which keeps
     * both readiness checks false.
     */
    private Channel mChannel;

    private PurchaseListener mPurchaseListener;
    private OnRoomInfoUpdateListener mRoomInfoListener;
    private OnChannelUpdateListener mChannelUpdateListener;

    private RoomControlListener mRoomControlListener;
    private OnLiveCountUpdateListener mLiveCountUpdateListener;
    private OnRoomLeftTimeChangeListener mRoomLeftTimeChangeListener;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper. The
     * heartbeat and preview timers run on that thread.
     */
    private final Handler mHandler = new Handler();
    private final String mSdkVersion;

    /**
     * Only changed through setWhiteBoardUrl; the refresh code passes whiteboard URLs to listeners
     * without storing them here.
     */
    private String mWhiteBoardUrl;

    /**
     * Highest whiteboard state sequence seen or handed out. updateRoomInfo ignores a draw state
     * whose seq is lower. For example, with 5 stored, seq 4 is dropped and seq 5 or 6 is applied
     * and stored.
     */
    private long mWhiteBoardStateSequence = 0;

    /**
     * Only looks up the chat and the account; nothing is sent to the server until enter() is
     * called.
     */
    public DirectBroadcastingRoom(RoomInfo roomInfo, String sdkVersion) {
        mSdkVersion = sdkVersion;
        mRoomInfo = roomInfo;
        mChat = ChatManager.getInstance().getChat(mRoomInfo.getRoomId(), ChatType.kDirectBroadcastGroup);
        mAccount = AccountImpl.instance();
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public Chat getChat() {
        return mChat;
    }

    public Channel getChannel() {
        return mChannel;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 房间进入、退出、信息查询、心跳
    ///////////////////////////////////////////////////////////////////////////
    private final Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run reschedules itself through doHeartBeat, so the loop continues until
            // cancelHeartbeat removes the pending post.
            doHeartBeat();
        }
    };

    private void startHeartbeat() {
        // Removing any pending beat first means a second entry, such as the one after purchase,
        // does not leave two loops posted. The first beat then runs at once rather than after a
        // full interval.
        cancelHeartbeat();
        doHeartBeat();
    }

    private void cancelHeartbeat() {
        mHandler.removeCallbacks(mHeartBeatRunnable);
    }

    /**
     * One beat does three things: it reports the remaining time, sends the role-specific
     * heartbeat, and posts the next beat.
     */
    private void doHeartBeat() {
        if (mRoomLeftTimeChangeListener != null) {
            // Because this fires once per beat, a countdown driven by it refreshes every 30 or 60
            // seconds.
            mRoomLeftTimeChangeListener.onRoomLeftTimeChanged(isOnGoing(), this.leftTime());
        }

        // isHost and isOwner both compare the room owner id with the current user id. The branch
        // and the interval therefore agree.
        if (isHost()) {
            doHeartBeatHost(null);
        } else {
            doHeartBeatAudience();
        }
        mHandler.postDelayed(mHeartBeatRunnable,
                isOwner() ? K_HEART_BEAT_INTERVAL : K_HEART_BEAT_INTERVAL_AUDIENCE);
    }

    /**
     * errorEx is null on routine beats. reportRoomError sends an error message through this same
     * anchor call. The reply is not handled, because the callback is null.
     */
    private void doHeartBeatHost(final String errorEx) {
        DirectBroadcastingOperation.heartbeatAnchor(BaseApp.getApplication(),
                mRoomInfo.getRoomId(),
                mRoomInfo.getStatus().value,
                errorEx,
                null);
    }

    /**
     * The audience heartbeat is how viewers learn about status changes the server knows but no
     * chat message has delivered, such as a missed start or stop.
     */
    private void doHeartBeatAudience() {
        DirectBroadcastingOperation.heartbeatUser(BaseApp.getApplication(),
                mRoomInfo.getRoomId(), mRoomInfo.getStatus().value, httpTask -> {
                    if (httpTask.result.success) {
                        JSONObject jsonResult = httpTask.result.data.optJSONObject(ENT);
                        if (jsonResult == null) {
                            LogEx.error("Unexpected response in doHeartBeatAudience: " + httpTask.result.data
                            );
                            return;
                        }

                        // A reply without "state" reads as kIdle. After a live state, that counts
                        // as the host ending the broadcast.
                        RoomInfo.Status newStatus = RoomInfo.Status.fromValue(
                                jsonResult.optInt("state", RoomInfo.Status.kIdle.value()));
                        RoomInfo.Status oldStatus = mRoomInfo.getStatus();
                        // An unchanged status returns early, so listeners are not re-notified on
                        // every minute's beat.
                        if (newStatus == oldStatus) {
                            LogEx.d("doHeartBeatAudience: same status so need not update");
                            return; // 状态相同，不需处理
                        }

                        // The status is stored before any notification. Transitions other than
                        // idle-to-live and live-to-idle update the status quietly.
                        mRoomInfo.setStatus(newStatus);
                        if (oldStatus == RoomInfo.Status.kIdle
                                && newStatus == RoomInfo.Status.kLive) { // 主播开始直播
                            JSONObject jsonChannel = jsonResult.optJSONObject(CHANNEL);
                            // An idle-to-live change without a channel object leaves the status
                            // live but sends no start notification.
                            if (jsonChannel != null) {
                                notifyStart(Channel.fromJson(jsonChannel));
                            }
                        } else if (oldStatus == RoomInfo.Status.kLive
                                && newStatus == RoomInfo.Status.kIdle) { // 主播结束直播
                            LogEx.info("liveHeartBeatUser stop");
                            notifyStop();
                        }
                    }
                });
    }

    /**
     * True while the local clock is inside the scheduled window [start, start + duration), in
     * seconds. For example, start 1000 and duration 3600 give true from 1000 through 4599 and
     * false at 4600.
     */
    public boolean isOnGoing() {
        long startTime = mRoomInfo.getStartTimeInSeconds();
        long stopTime = mRoomInfo.getStartTimeInSeconds() + mRoomInfo.getDurationInSeconds();
        long curTime = System.currentTimeMillis()/1000;
        if (curTime >= startTime && curTime < stopTime) {
            return true;
        }
        return false;
    }

    private boolean isOwner() {
        return (mRoomInfo != null && mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId());
    }

    /**
     * Seconds until the scheduled end, measured on the local clock. With start 1000, duration 3600
     * and now 4000, the result is 600. It goes negative once the end has passed.
     */
    public long leftTime() {
        return mRoomInfo.getStartTimeInSeconds() + mRoomInfo.getDurationInSeconds()
                - System.currentTimeMillis() / 1000;
    }

    /**
     * Sends the host flag and SDK version with the room id. A success runs these steps in order:
     * follow state, room info merge, preview timer, room-info notification, channel, heartbeat,
     * and a full room-info refresh.
     */
    void enter() {
        final long roomId = mRoomInfo.getRoomId();
        DirectBroadcastingOperation.enterRoom(BaseApp.getApplication(), isHost(), roomId,
                mSdkVersion, httpTask -> {
                    if (httpTask.result.success) {
                        mEntered = true;
                        JSONObject jsonResult = httpTask.result.data.optJSONObject(ENT);
                        if (jsonResult != null) {
                            // "ext" is read from the top-level data, not from inside "ent".
                            JSONObject jsonExt = httpTask.result.data.optJSONObject("ext");
                            boolean isFollow = false;
                            if (null != jsonExt) {
                                isFollow = jsonExt.optBoolean("isfollowed", false);
                            }

                            // The follow flag is recorded against the room owner's id.
                            long mid = mRoomInfo.getOwnerId();
                            FollowManager.getInstance().setFollowed(mid, isFollow);

                            // The parsed info is copied into the existing RoomInfo rather than
                            // replacing it, so references already handed out stay current.
                            RoomInfo newRoomInfo = new RoomInfo().parse(
                                    jsonResult.optJSONObject(INFO));
                            mRoomInfo.copyInfo(newRoomInfo);
                            int tip = jsonResult.optInt("tip");
                            mRoomInfo.setTip(tip);
                            LogEx.info("purchase: mRoomInfo.getTip:" + mRoomInfo.getTip());
                            // Free preview: a non-host in a live room with tip > 0 seconds gets
                            // the purchase prompt after tip seconds. For example, tip 300 posts
                            // the prompt 300000 ms later. In every other case the purchase flag is
                            // cleared.
                            if (!isHost() && mRoomInfo.getTip() > 0 && mRoomInfo.getStatus() ==
                                    RoomInfo.Status.kLive) {
                                mHandler.postDelayed(mNotifyPurchaseRunnable, tip * 1000L);
                            } else {
                                mNeedPurchase = false;
                            }

                            // isEnter = true also fires onRoomEnter on the control listener.
                            notifyRoomInfoUpdate(true);

                            JSONObject jsonChannel = jsonResult.optJSONObject(CHANNEL);
                            if (jsonChannel != null) {
                                mChannel = Channel.fromJson(jsonChannel);
                                notifyChannelChanged(true);
                            }

                            // Started only after a successful entry. The extra getRoomInfo call
                            // also brings in whiteboard state that the enter reply does not parse.
                            startHeartbeat();
                            updateRoomInfo(roomId);
                        } else {
                            notifyErrorEnter("has no ent");
                        }
                    } else {
                        // Either failure leaves mEntered false. Only error code 3 sets the
                        // purchase flag and asks for payment.
                        if (httpTask.result.errorCode == K_ERROR_NEED_PURCHASE) {
                            mEntered = false;
                            mNeedPurchase = true;
                            notifyNeedPurchase();
                        } else {
                            mEntered = false;
                            notifyErrorEnter(httpTask.result.errorMessage());
                        }
                    }
                });
    }

    /**
     * After this, every notify method becomes a no-op, because each one checks its listener for
     * null.
     */
    private void clearListeners() {
        mRoomLeftTimeChangeListener = null;
        mChannelUpdateListener = null;
        mRoomInfoListener = null;
        mPurchaseListener = null;
        mRoomControlListener = null;
        mLiveCountUpdateListener = null;
    }

    /**
     * The heartbeat is stopped and listeners are dropped before the exit request. The request is
     * sent with no callback, so its result is not observed.
     */
    void leave() {
        cancelHeartbeat();
        clearListeners();
        DirectBroadcastingOperation.exitRoom(BaseApp.getApplication(), mRoomInfo.getRoomId(), null);
    }

    public boolean isEntered() {
        return mEntered;
    }

    /**
     * The host can push once the channel carries a push URL.
     */
    public boolean isPushChannelReady() {
        return mChannel != null && mChannel.getPushUrl() != null;
    }

    /**
     * Viewing also needs a pull URL and no pending purchase. Once the preview timer fires, this
     * turns false even with a channel present.
     */
    public boolean isPullChannelReady() {
        return mChannel != null && mChannel.getPullUrl() != null
                && !needPurchase();
    }

    /**
     * Reports a host-side error through the anchor heartbeat call, without touching the heartbeat
     * schedule.
     */
    void reportRoomError(String errorEx) {
        doHeartBeatHost(errorEx);
    }

    private final Runnable mNotifyPurchaseRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs when the free preview from enter() runs out. It sets the flag before notifying,
            // so the listener already sees needPurchase() as true.
            mNeedPurchase = true;
            notifyNeedPurchase();
        }
    };

    public boolean needPurchase() {
        return mNeedPurchase;
    }

    /**
     * Sends the room's price, free flag, owner and coupon type to enroll. A success clears the
     * purchase flag, tells the listener, and calls enter() again so the server returns a fresh
     * entry for the paid user.
     */
    public void purchase(final Activity activity, OnBuyDirectBroadcastingRecharge onRecharge) {
        final RoomInfo roomInfo = mRoomInfo;
        UMAnalyticsHelper.reportEvent(activity, "tab_live_cast_player", "点击付费继续观看");
        DirectBroadcastingOperation.enroll(activity, roomInfo.getPrice(), roomInfo.isFree(),
                0,
                roomInfo.getRoomId(), roomInfo.getOwnerId(), TradeCouponType.BUY_LIVE_CAST,
                onRecharge,
                httpTask -> {
                    if (httpTask.result.success) {
                        UMAnalyticsHelper.reportEvent(activity, "tab_live_cast_player", "付费成功");
                        mNeedPurchase = false;
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onPurchaseSuccess();
                        }

                        // Re-entering restarts the heartbeat (startHeartbeat cancels the old loop
                        // first) and reloads room info and the channel.
                        enter();
                    } else {
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onPurchaseError(httpTask.result.errorMessage());
                        }
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 房间信息查询
    ///////////////////////////////////////////////////////////////////////////

    private void updateRoomInfo(final long roomId) {
        // Re-reads room info and merges it into mRoomInfo with isEnter = false, so onRoomEnter is
        // not fired again. It also replays whiteboard state from "ext".
        DirectBroadcastingOperation.getRoomInfo(BaseApp.getApplication(), roomId, httpTask -> {
            if (httpTask.result.success) {
                JSONObject jsonResult = httpTask.result.data.optJSONObject(ENT);
                JSONObject jsonInfo = jsonResult.optJSONObject(INFO);
                RoomInfo newRoomInfo = new RoomInfo().parse(jsonInfo);
                if (null != newRoomInfo) {

                    mRoomInfo.copyInfo(newRoomInfo);
                    notifyRoomInfoUpdate(false);
                }
                // Whiteboard data comes in one of two forms. Without "drawstate" there is a plain
                // "whiteboard" URL plus a "drawinfos" array string. With it there is a JSON object
                // holding seq, imageurl, paths and viewarea.
                JSONObject extObj = httpTask.result.data.optJSONObject(EXT);
                if (extObj != null) {
                    String drawState = extObj.optString("drawstate");
                    if (TextUtils.isEmpty(drawState)) {
                        notifyWhiteBoardChanged(extObj.optString("whiteboard"));
                        String drawInfos = extObj.optString("drawinfos");
                        // One try covers the whole loop, so a malformed element stops the
                        // remaining strokes. An empty "drawinfos" throws before any stroke, and
                        // only the whiteboard URL is sent.
                        try {
                            JSONArray jarray = new JSONArray(drawInfos);
                            for (int i = 0; i < jarray.length(); i++) {
                                notifyWhiteDrawInfo(new DrawInfo()
                                        .parse(new JSONObject(jarray.getString(i))));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject jsonDrawState = new JSONObject(drawState);
                            long seq = jsonDrawState.optLong("seq", 0);
                            // Older states are skipped so that a delayed refresh cannot roll the
                            // board back. The return leaves the whole callback, skipping strokes
                            // and zoom.
                            if (mWhiteBoardStateSequence > seq) {
                                return;
                            }
                            mWhiteBoardStateSequence = seq;
                            String whiteBoardUrl = jsonDrawState.optString("imageurl");
                            notifyWhiteBoardChanged(whiteBoardUrl);

                            if (jsonDrawState.has("paths")) {
                                JSONArray jarray =
                                        new JSONArray(jsonDrawState.optString("paths"));
                                // Each stroke is parsed in its own try, so one bad entry is
                                // skipped and the rest are still delivered.
                                for (int i = 0; i < jarray.length(); i++) {
                                    try {
                                        notifyWhiteDrawInfo(new DrawInfo()
                                                .parse(new JSONObject(jarray.getString(i))));
                                    } catch (JSONException e) {
                                        // a malformed stroke is left out
                                    }
                                }
                            }

                            // The view area is sent after the strokes, so listeners receive the
                            // zoom last.
                            if (jsonDrawState.has(VIEW_AREA)) {
                                DrawPositionControlInfo info = new DrawPositionControlInfo().parse(
                                        jsonDrawState.optJSONObject(VIEW_AREA));
                                notifyWhiteBoardZoom(info);
                            }

                        } catch (JSONException e) {
                            // malformed draw state is ignored
                        }
                    }
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息处理
    ///////////////////////////////////////////////////////////////////////////

    boolean handleChatMessage(ChatMessage chatMessage) {
        // Returns false for messages from other chats so the caller can route them elsewhere. Any
        // exception during handling is logged and the message is still reported as handled (true).
        if (mRoomInfo == null
                || chatMessage.getChatId() != mRoomInfo.getRoomId()) {
            return false;
        }

        try {
            return doHandleChatMessage(chatMessage);
        } catch (Exception e) {
            LogEx.error("Error for handle ChatMessage in DirectBroadcastingManager: "
                    + chatMessage.getContent());
        }
        return true;
    }

    /**
     * Dispatches on message type and returns true when this room consumed the message. It returns
     * false for unknown types and role mismatches. A kick aimed at another user also falls through
     * to false.
     */
    private boolean doHandleChatMessage(ChatMessage chatMessage) throws JSONException {
        ChatMessageType chatMessageType = chatMessage.getType();
        String content = chatMessage.getContent();
        // A start message carries the channel inside its content, and that channel is passed
        // straight to listeners; mChannel is not updated.
        if (chatMessageType == ChatMessageType.kStartDirectBroadcasting) {
            JSONObject jsonContent = new JSONObject(content);
            JSONObject jsonChannel = jsonContent.optJSONObject(CHANNEL);
            notifyStart(Channel.fromJson(jsonChannel));
            return true;
        } else if (chatMessage.getType() == ChatMessageType.kStopDirectBroadcasting) {
            notifyStop();
            return true;
        } else if (chatMessage.getType() == ChatMessageType.kMemberUpdate) {
            JSONObject jsonContent = new JSONObject(content);
            // A missing "livecn" gives 0, which is stored as the online count.
            int memberCount = jsonContent.optInt("livecn");
            notifyMemberUpdate(memberCount);
            return true;
        } else if (chatMessage.getType() == ChatMessageType.kText
                || (chatMessage.getType() == ChatMessageType.kPicture)
                //公告
                || (chatMessage.getType() == ChatMessageType.kLiveCastAlert)) {
            // Text, picture and announcement messages are not parsed here; they go to the room's
            // chat.
            notifyChat(chatMessage);
            return true;
        } else if (chatMessage.getType() == ChatMessageType.kKickedFromRoom) {
            JSONObject jsonContent = new JSONObject(content);
            long userId = jsonContent.optLong("opuid");
            // A kick notification applies only when "opuid" is the current user's id.
            if (userId == AccountImpl.instance().getUserId()) {
                notifyKickout();
                return true;
            }
        } else if (chatMessage.getType() == ChatMessageType.kDirectBroadcastRoomInfoUpdate) {
            // The owner ignores room-info update messages; viewers refetch the full info and
            // whiteboard state instead of reading the message content.
            if (mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
                return false; // Owner 不处理
            }
            updateRoomInfo(mRoomInfo.getRoomId());
            return true;
        } else if (chatMessage.getType() == ChatMessageType.kDirectBroadcastingNewQuestion) {
            // New-question counts go only to the owner; for viewers the message falls through to
            // false.
            if (mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
                JSONObject jsonContent = new JSONObject(content);
                int questionConut = jsonContent.optInt("cn");
                notifyNewQuestion(questionConut);
                return true;
            }
        } else if (chatMessage.getType() == ChatMessageType.kDirectBroadcastingAnswerQuestion) {
            // Answer and close messages go to viewers only. Each answer carries the question and
            // the answering user.
            if (mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
                return false; // Owner 不处理
            }
            JSONObject jsonContent = new JSONObject(content);

            JSONObject jsonQuestion = jsonContent.optJSONObject("ques");
            Question question = new Question().parse(jsonQuestion);

            MemberInfo user = new MemberInfo().parse(jsonContent.optJSONObject("user"));
            notifyAnswerQuestion(user, question);
            return true;
        } else if (chatMessage.getType() == ChatMessageType.kDirectBroadcastingCloseQuestion) {
            if (mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
                return false; // Owner 不处理
            }
            notifyCloseQuestion();
            return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 结束直播
    ///////////////////////////////////////////////////////////////////////////

    void startDirectBroadcasting() {
        // Both checks throw, so the host must have entered and received a push URL before calling
        // this.
        if (!isHost()) {
            throw new IllegalStateException("Only host can start direct broadcasting");
        }
        if (!isPushChannelReady()) {
            throw new IllegalStateException("Should prepare channel before directbroadcasting");
        }

        final Application app = BaseApp.getApplication();
        final long roomId = mRoomInfo.getRoomId();

        // The status is set to live before the request goes out. Viewers get the start through
        // chat or their heartbeat, while the host's own listener is told here through notifyStart.
        mRoomInfo.setStatus(RoomInfo.Status.kLive);
        DirectBroadcastingOperation.startRoom(app, roomId, httpTask -> {
            if (httpTask.result.success) {
                notifyStart(mChannel);
            } else {
                notifyStartError(httpTask.result.errorMessage());
            }
        });
    }

    void stopDirectBroadcasting() {
        if (!isHost()) {
            throw new IllegalStateException("Only host can stop direct broadcasting");
        }

        final Application app = BaseApp.getApplication();
        final long roomId = mRoomInfo.getRoomId();

        // The status is set to idle before the request. A failure is only logged, and no stop
        // notification is sent from here.
        mRoomInfo.setStatus(RoomInfo.Status.kIdle);
        DirectBroadcastingOperation.stopRoom(app, roomId, httpTask -> {
            if (!httpTask.result.success) {
                LogEx.error("Error stop direct broadcasting: " + httpTask.result.errorMessage());
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 回调及观察者管理
    ///////////////////////////////////////////////////////////////////////////

    public void setOnLiveCountUpdateListener(OnLiveCountUpdateListener liveCountUpdateListener) {
        mLiveCountUpdateListener = liveCountUpdateListener;
    }

    public void setRoomControlListener(RoomControlListener roomControlListener) {
        mRoomControlListener = roomControlListener;
    }

    public void setOnLeftTimeChangeListener(
            OnRoomLeftTimeChangeListener roomLeftTimeChangeListener) {
        mRoomLeftTimeChangeListener = roomLeftTimeChangeListener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        mPurchaseListener = purchaseListener;
    }

    public void setRoomInfoUpdateListener(OnRoomInfoUpdateListener listener) {
        mRoomInfoListener = listener;
    }

    public void setChannelUpdateListener(
            OnChannelUpdateListener channelUpdateListener) {
        mChannelUpdateListener = channelUpdateListener;
    }

    /**
     * isEnter = true marks the first load after entering and additionally fires onRoomEnter on the
     * control listener.
     */
    private void notifyRoomInfoUpdate(boolean isEnter) {
        if (mRoomInfoListener != null) {
            mRoomInfoListener.onRoomInfoUpdate(mRoomInfo, isEnter);
        }

        if (isEnter) {
            LogEx.info("notifyRoomEnter");
            if (mRoomControlListener != null) {
                mRoomControlListener.onRoomEnter();
            }
        }
    }

    private void notifyChat(ChatMessage chatMessage) {
        LogEx.info("notify chatMessage: " + chatMessage.getContent());
        // Messages are delivered by handing them to the room's group chat, where chat observers
        // pick them up.
        if (mChat != null) {
            mChat.receiveMessage(chatMessage);
        }
    }

    private void notifyErrorEnter(String error) {
        LogEx.info("notifyErrorEnter: " + error);
        if (mRoomControlListener != null) {
            mRoomControlListener.onRoomEnterError(error);
        }
    }

    private void notifyChannelChanged(boolean isEnter) {
        LogEx.info("notifyChannelChanged");
        if (mChannelUpdateListener != null) {
            mChannelUpdateListener.onChannelChanged(mChannel, isEnter);
        }
    }

    private void notifyNeedPurchase() {
        LogEx.info("notifyNeedPurchase");
        if (mPurchaseListener != null) {
            mPurchaseListener.onNeedPurchase();
        }
    }

    private void notifyMemberUpdate(int memberCount) {
        LogEx.info("notifyMemberUpdate: ");
        // The count is stored in RoomInfo even when no listener is set, so a later listener can
        // read it from there.
        mRoomInfo.setOnlineCount(memberCount);
        if (mLiveCountUpdateListener != null) {
            mLiveCountUpdateListener.onLiveCountUpdate(memberCount);
        }
    }

    private void notifyKickout() {
        LogEx.info("notify kickout: ");
        if (mRoomControlListener != null) {
            mRoomControlListener.onRoomKickOut();
        }
    }

    private void notifyStart(Channel channel) {
        // Logs the channel's pull URL, so the channel must not be null.
        LogEx.info("notifyStart: " + channel.getPullUrl());
        // The status is set here as well, which keeps chat-driven and heartbeat-driven starts
        // consistent with host-driven ones.
        mRoomInfo.setStatus(RoomInfo.Status.kLive);
        if (mRoomControlListener != null) {
            mRoomControlListener.onRoomStartDirectBroadcasting(channel);
        }
    }

    private void notifyWhiteBoardZoom(DrawPositionControlInfo info) {
        if (mRoomControlListener != null) {
            mRoomControlListener.onWhiteBoardZoom(info);
        }
    }

    private void notifyWhiteDrawInfo(DrawInfo info) {
        if (mRoomControlListener != null) {
            mRoomControlListener.onWhiteBoardDrawPoints(info);
        }
    }

    private void notifyWhiteBoardChanged(String url) {
        if (mRoomControlListener != null) {
            mRoomControlListener.onWhiteBoardChanged(url);
        }
    }

    private void notifyStartError(String errMsg) {
        LogEx.info("notifyStartError: " + errMsg);
        if (mRoomControlListener != null) {
            mRoomControlListener.onRoomStartDirectBroadcastingError(errMsg);
        }
    }

    private void notifyNewQuestion(int count) {
        if (mRoomControlListener != null) {
            mRoomControlListener.onNewQuestion(count);
        }
    }

    private void notifyAnswerQuestion(MemberInfo user, Question question) {
        if (mRoomControlListener != null) {
            mRoomControlListener.onAnswer(user, question);
        }
    }

    private void notifyCloseQuestion() {
        if (mRoomControlListener != null) {
            mRoomControlListener.onCloseQuestion();
        }
    }

    private void notifyStop() {
        LogEx.info("notifyStop: ");
        // The status is set to idle before listeners run, so they read the final state.
        mRoomInfo.setStatus(RoomInfo.Status.kIdle);
        if (mRoomControlListener != null) {
            mRoomControlListener.onRoomStopDirectBroadcasting();
        }
    }

    public String getWhiteBoardUrl() {
        return mWhiteBoardUrl;
    }

    public void setWhiteBoardUrl(String whiteBoardUrl) {
        this.mWhiteBoardUrl = whiteBoardUrl;
    }

    /**
     * Uses the account captured at construction, compared with the room's current owner id.
     */
    public boolean isHost() {
        return mAccount.getUserId() == mRoomInfo.getOwnerId();
    }

    /**
     * Callbacks for room lifecycle, question flow and whiteboard events. Every notify method skips
     * the call when no listener is set.
     */
    public interface RoomControlListener {
        void onRoomEnterError(String message);

        void onRoomEnter();

        void onRoomStartDirectBroadcasting(Channel channel);

        void onRoomStartDirectBroadcastingError(String message);

        void onRoomStopDirectBroadcasting();

        void onRoomKickOut();

        void onNewQuestion(int count);

        void onAnswer(MemberInfo user, Question question);

        void onCloseQuestion();

        void onWhiteBoardChanged(String url);

        void onWhiteBoardZoom(DrawPositionControlInfo info);

        void onWhiteBoardDrawPoints(DrawInfo info);

    }

    /**
     * Increments before returning, so values start at 1 and each one is above every sequence seen
     * so far. updateRoomInfo will then not drop a state that carries it.
     */
    public long popWhiteBoardStateSequence() {
        mWhiteBoardStateSequence++;
        return mWhiteBoardStateSequence;
    }

    /**
     * Compresses the picture into a temp file and uploads that file. If compression fails, the
     * method returns without calling either callback.
     */
    public void uploadWhiteBoardPicture(Picture picture,
                                        final OnUploadLoadPicture onUploadLoadPicture) {
        // The temp file is named by the current time in milliseconds, placed directly under the
        // temp directory path.
        String filePath = PathManager.getInstance().getTempDir() + String.valueOf(System.currentTimeMillis());
        if (!BitmapUtil.compressImage(new File(picture.getPath()), new File(filePath),
                BitmapUtil.DEFAULT_COMPRESS_OPTION)) {
            return;
        }

        // The compressed file path is given as both constructor arguments of the picture content;
        // its JSON form is what gets uploaded.
        PictureMessageTask.upload(new PictureMessageContent(filePath, filePath).toJson().toString(),
                new PictureMessageTask.OnUploadPicture() {
                    @Override
                    public void onUploadFailed(String errMsg) {
                        onUploadLoadPicture.onUploadPictureFailed(errMsg);
                    }

                    @Override
                    public void onUploadSuccess(String url) {
                        // The upload result string is parsed as picture content, and only its URL
                        // is passed back to the caller.
                        PictureMessageContent content =
                                new PictureMessageContent().parse(url);
                        if (null != onUploadLoadPicture) {
                            onUploadLoadPicture.onUploadPictureSuccess(content.getUrl());
                        }
                    }
                });
    }
}
