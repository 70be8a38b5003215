/*
 * Base controller for one chat message row in a live room. The constructor finds the shared views,
 * lets subclasses find their own through styleNameView, wires the name, status and long-click
 * listeners, prepares the sending spinner and binds the first message. bindMessage can later
 * rebind the same views to another message. Binding sets the name and an anchor or assistant
 * badge, lets the subclass fill the content, then shows the send status. create picks the picture
 * or text subclass from the message type.
 */
package com.obvalia.live.common.roombase.message.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;

import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.live.common.roombase.message.DirectBroadcastingChatMessageList;
import com.obvalia.live.common.roombase.message.operation.DirectBroadcastingOperation;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectBroadcastingMessageItemController
        implements View.OnLongClickListener {

    public TextView nameView;
    private ImageView roleIcon;
    protected Context context;
    protected View itemView;
    protected FrameLayout bubbleLayout;
    LinearLayout extraLayout;
    protected ImageView statusIcon;
    /**
     * Replaced on each bindMessage. Click handlers read it at click time, so they act on the
     * message currently shown.
     */
    protected ChatMessage message;
    /**
     * The whole row list, used by subclasses, for example to collect every picture in the
     * conversation.
     */
    protected BaseList<? extends DirectBroadcastingChatMessageList.MessageItem> itemList;
    private RotateAnimation loadingAnimation;
    private final ArrayList<Long> userIds;
    protected long anchorId;

    /**
     * Order matters here. Views must be found before the listeners use them. The animation must
     * exist before bindMessage calls updateSendStatus, which starts it for a message still
     * sending. styleNameView runs before bindListeners, so subclass views found there are ready
     * for an overridden setLongClickListener.
     */
    DirectBroadcastingMessageItemController(Context context, View view,
                                            DirectBroadcastingChatMessageList.MessageItem messageItem,
                                            long anchorId, ArrayList<Long> userIds,
                                            BaseList<? extends DirectBroadcastingChatMessageList.MessageItem>
                                                    list) {
        this.context = context;
        this.message = messageItem.message;
        this.itemView = view;
        this.anchorId = anchorId;
        this.userIds = userIds;
        this.itemList = list;

        findViews();
        styleNameView();

        bindListeners();

        initAnimation();

        bindMessage(message);
    }

    private void updateSendStatus() {
        // Reset first because the row may have shown another message's status. Any status other
        // than sending or failed leaves the icon hidden.
        statusIcon.setVisibility(View.INVISIBLE);
        statusIcon.clearAnimation();
        switch (message.getStatus()) {
            case kSending:
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.mipmap.icon_msg_sending);
                statusIcon.startAnimation(loadingAnimation);
                break;
            case kSendFail:
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.mipmap.icon_msg_send_fail);
                break;
            default:
                break;
        }
    }

    private void initAnimation() {
        // One full turn about the icon's center every 1000 ms, at constant speed through the
        // linear interpolator, repeated until cleared.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void hideExtras() {
        bubbleLayout.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);
    }

    public static DirectBroadcastingMessageItemController create(Context context,
                                                                 View itemView, long anchorId,
                                                                 DirectBroadcastingChatMessageList.MessageItem messageItem, ArrayList<Long> userIds,
                                                                 BaseList<? extends DirectBroadcastingChatMessageList.MessageItem>
                                                                         list) {
        // Only picture messages get the picture controller; text and live cast alert messages both
        // use the text controller.
        if (messageItem.message.getType() == ChatMessageType.kPicture) {
            return new PictureMessageItemController(context, itemView, messageItem,
                    anchorId, userIds, list);
        }
        return new TextMessageItemController(context, itemView, messageItem, anchorId, userIds, list);

    }

    private void findViews() {
        nameView = itemView.findViewById(R.id.tv_name);
        roleIcon = itemView.findViewById(R.id.img_role);
        FrameLayout contentLayout = itemView.findViewById(R.id.fl_content);
        bubbleLayout = itemView.findViewById(R.id.fl_bubble);
        extraLayout = itemView.findViewById(R.id.ll_extra);
        statusIcon = itemView.findViewById(R.id.img_send_status);
    }

    private boolean containsUserId(long memberId) {
        return userIds != null && userIds.contains(memberId);
    }

    private boolean isFromListedUser(ChatMessage chatMessage) {
        return containsUserId(chatMessage.isSelf()
                ? AccountImpl.instance().getUserId() : chatMessage.getSender().getId());
    }

    /**
     * After the removal request, shows a success string or the request's error message.
     */
    private void onRequestResult(HttpTask task) {
        if (task.result.success) {
            RendavelToastUtils.instance.showToast(
                    context.getString(R.string.remove_success));
        } else {
            RendavelToastUtils.instance.showToast(
                    task.result.errorMessage());
        }
    }

    /**
     * The indices match the sheet items built in onNameClick: 0 opens the sender's profile, 1 asks
     * to confirm removing the sender from this chat.
     */
    private void onSheetItemClick(int which) {
        if (0 == which) {
            UMAnalyticsHelper.onEvent(context, "tab_live_cast_anchor", "点击查看用户详情");
            openUserProfile(message.getSender());
        } else if (1 == which) {
            UMAnalyticsHelper.onEvent(context, "tab_live_cast_anchor",
                    "移出直播间（实际移出才算）");
            DirectBroadcastingOperation.showRemoveConfirmDialog((Activity) context,
                    message.getChatId(), message.getSender().getId(), this::onRequestResult);
        }
    }

    @SensorsDataInstrumented
    private void onNameClick(View view) {
        // For a live cast alert the content is JSON, and without a true "detail" flag the tap is
        // only tracked. Content that cannot be parsed falls through to the normal handling.
        if (message.getType() == ChatMessageType.kLiveCastAlert) {
            try {
                JSONObject jsonObject = new JSONObject(message.getContent());
                if (!jsonObject.optBoolean("detail", false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        UMAnalyticsHelper.onEvent(context, "tab_live_cast_anchor", "点击用户昵称");

        // The anchor and listed users get a choice between viewing and removing; anyone else goes
        // straight to the profile. A tap on one's own message does nothing in either branch.
        if (anchorId == AccountImpl.instance().getUserId() || containsUserId(AccountImpl.instance().getUserId())) {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            String openUserDetail = context.getString(R.string.view_user_detail);
            String removeStudent = context.getString(R.string.remove_from_room);
            if (!message.isSelf()) {
                items.add(new XCEditSheet.Item(0, openUserDetail));
                items.add(new XCEditSheet.Item(1, removeStudent));
                XCEditSheet.show(((Activity) context), null, items,
                        this::onSheetItemClick);
            }
        } else {
            if (!message.isSelf()) {
                UMAnalyticsHelper.onEvent(context, "tab_live_cast_anchor",
                        "点击查看用户详情");
                openUserProfile(message.getSender());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Callback of the confirm dialog; resend is false when the user declines. If no chat is found
     * for the message, nothing is sent.
     */
    private void resendMessage(boolean resend) {
        if (resend) {
            Chat chat =
                    ChatManager.getInstance().getChat(message);
            if (null != chat) {
                chat.resend(message);
            }
        }
    }

    @SensorsDataInstrumented
    private void onStatusIconClick(View view) {
        // Only a failed send offers a resend; taps in other states are just tracked.
        if (ChatMessage.Status.kSendFail == message.getStatus()) {
            SDAlertDlg.showDlg(
                    context.getString(R.string.resend_message_prompt), ((Activity) context),
                    this::resendMessage);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindListeners() {
        setStatusClickListener();
        setNameClickListener();
        setLongClickListener();
    }

    private void setNameClickListener() {
        nameView.setOnClickListener(this::onNameClick);
    }

    private void setStatusClickListener() {
        statusIcon.setOnClickListener(this::onStatusIconClick);
    }

    private void openUserProfile(MemberInfo info) {
        // Route parameters are the sender id and a type of 2 when the sender has role 2, otherwise
        // 1.
        Param data = new Param();
        data.put("id", message.getSender().getId());
        data.put("type", message.getSender().hasRole(2) ? 2 : 1);
        RouterConstants.instance.openRoute(((Activity) context),
                "/user/:type/:id", data);
    }

    /**
     * Fills the message body. bindMessage calls it after hideExtras, so a subclass shows only the
     * parts it needs.
     */
    protected abstract void bindContent();

    protected void addMenuItems(ArrayList<XCEditSheet.Item> items) {

    }

    /**
     * Also serves as the subclass hook for finding extra views, since it runs in the constructor
     * after findViews and before any binding. The shadow has radius 1 and an offset of 2 downward.
     */
    protected void styleNameView() {
        nameView.setShadowLayer(1, 0, 2, context.getResources()
                .getColor(R.color.name_shadow));
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed for other handlers.
        if (!isLongClickEnabled()) {
            return false;
        }

        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        addMenuItems(items);

        XCEditSheet.show(((Activity) context), null, items,
                this::onMenuItemSelected);

        return true;
    }

    /**
     * Disabled by default; subclasses enable it and supply items through addMenuItems.
     */
    protected boolean isLongClickEnabled() {
        return false;
    }

    protected void onMenuItemSelected(int which) {

    }

    public void bindMessage(ChatMessage msg) {
        this.message = msg;

        // An alert's name comes from the JSON "name" field. If that is empty, the same nickname
        // rule as other messages applies. If the JSON cannot be parsed, the previous name text
        // stays.
        if (message.getType() == ChatMessageType.kLiveCastAlert) {
            try {
                JSONObject jsonObject = new JSONObject(this.message.getContent());
                String name = jsonObject.optString("name");
                if (TextUtils.isEmpty(name)) {
                    name = this.message.isSelf() ? AccountImpl.instance().getNickName()
                            : this.message.getSender().getNickname();
                }
                nameView.setText(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            nameView.setText(this.message.isSelf() ? AccountImpl.instance().getNickName() :
                    this.message.getSender().getNickname());
        }
        // Same anchor rule as the message list's dispatch: our own message when we are the anchor,
        // or a sender whose id is anchorId. Being the anchor takes precedence over being a listed
        // user.
        if ((this.message.isSelf() && anchorId == AccountImpl.instance().getUserId())
                || this.message.getSender().getId() == anchorId) {
            roleIcon.setVisibility(View.VISIBLE);
            roleIcon.setImageResource(R.mipmap.icon_anchor);
        } else if (isFromListedUser(
                this.message)) {
            roleIcon.setVisibility(View.VISIBLE);
            roleIcon.setImageResource(R.drawable.icon_assistant);
        } else {
            roleIcon.setVisibility(View.GONE);
        }
        hideExtras();
        bindContent();
        updateSendStatus();
    }

    protected void setLongClickListener() {
        itemView.setOnLongClickListener(this);
    }
}
