/*
 * Shows one single or group conversation. initData reads a ChatInfo from the launch intent, gets
 * the shared Chat from ChatManager and wraps it in a ChatMessageItemList, which feeds a
 * ChatMessageItemAdapter for the ListView. Typed text, press-and-hold voice, picked pictures,
 * share content and dialogue-dialog text all end in Chat send calls. List updates, bus events and
 * keyboard changes come back through onListUpdate, onEventMainThread and onKeyboardStateChange to
 * refresh and scroll the list. initViews, registerListeners and the lifecycle callbacks read chat,
 * chatInfo and messageItemList, which only a successful initData sets. Group chats add @-mention
 * tracking in atMembers, group-info updates and a red-packet flow. The static start methods build
 * the route parameters that initData reads back as intent extras.
 */
package com.rendavel.chat.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.VoiceMessageContent;
import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatEventType;
import cn.ipalfish.im.chat.ChatInfo;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.chat.LocalIdCreator;
import cn.ipalfish.im.chat.group.GroupManager;
import cn.ipalfish.im.util.NotifyUtils;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.anim.RotateAnimationFactory;
import com.rendavel.chat.dialog.CheckInRedPaperDialog;
import com.rendavel.chat.dialog.StartDialogueDialog;
import com.rendavel.chat.group.GroupInfoActivity;
import com.rendavel.chat.message.model.ChatMessageItemList;
import com.rendavel.chat.message.model.Type;
import com.rendavel.chat.model.CheckInRedPaper;
import com.rendavel.chat.operation.ChatOperation;
import com.rendavel.chat.operation.CheckInRedPaperOperation;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.NoteEventType;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.baselogic.voice.VoiceRecordPressAndHoldView;
import com.obvalia.course.model.PrepareConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.largefileupload.UploadResult;
import com.obvalia.network.largefileupload.Uploader;
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.SPUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, list scrolling, list updates, list touches,
 * voice-recorder status, group-info updates and send callbacks. CustomAdapt supplies the
 * screen-adaptation parameters.
 */
@Route(path = "/message/activity/chat")
public class ChatActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements View.OnClickListener, AbsListView.OnScrollListener, BaseList.OnListUpdateListener,
        View.OnTouchListener, VoiceRecordPressAndHoldView.OnStatusChangeListener, GroupManager.GroupInfoUpdateListener,
        Chat.OnSendMessageListener, CustomAdapt {
    /**
     * Press-and-hold recorder. registerListeners routes touches on voicePanel and voiceButton to
     * it, and its status changes come back through onStatusChanged.
     */
    private VoiceRecordPressAndHoldView voiceRecordView;
    /**
     * Set from ChatManager in initData and non-null once initData returns true. onPause and
     * onResume flip its paused and hidden flags.
     */
    private Chat chat;
    private ChatInfo chatInfo;
    /**
     * Wraps chat and is the adapter's data source. onDestroy unregisters this listener from it and
     * closes it.
     */
    private ChatMessageItemList messageItemList;
    private ChatMessageItemAdapter messageAdapter;

    private ListView messageListView;
    private EditText inputEditText;
    private Button sendButton;
    private Button voiceButton;
    private ImageView redPaperIcon;
    private ImageView promotionIcon;
    private ImageView moreButton;
    private ImageView voiceToggleButton;
    private View morePanel;
    private View loadMoreView;
    private View voicePanel;
    private TextView takePhotoButton;
    private TextView pictureButton;
    private TextView albumButton;
    private TextView promotionButton;
    private ImageView loadingIcon;
    private View appointmentView;
    private View interStudentBanner;
    private LinearLayout officialGroupLayout;
    /**
     * Creation time, published as the global active timestamp here and again on every resume.
     * onEventMainThread accepts selected-image events only while the global value still equals it,
     * so only the most recently active chat screen sends those pictures.
     */
    private long enterTime;

    /**
     * True after the keyboard opens, or when the last row was visible at the last idle scroll.
     * onListUpdate then jumps to the end instead of holding the position reached after loading
     * history.
     */
    private boolean scrollToBottom;

    private RendaVelShareContent shareContent;

    private PrepareConfig.PrepareAbility prepareAbility;

    /**
     * Mirrors the persisted "note_draft" flag, so the note-draft dialog in onEventMainThread is
     * shown once across launches.
     */
    private boolean noteDraftSaved = false;

    private ChatManager chatManager;

    //记录@成员, key: member uid, value: member info
    private final LongSparseArray<MemberInfo> atMembers = new LongSparseArray<>();
    /**
     * Index just after an '@' typed in a group chat. insertAtMember inserts the picked name there,
     * or deletes that '@' when the member is already mentioned.
     */
    private int atCursorPosition = 0;

    /**
     * Set just before a programmatic setText so the text watcher ignores that one change.
     * afterTextChanged clears it again, which means it covers exactly one edit.
     */
    private boolean suppressTextWatcher;

    /**
     * Adapter count captured before loadMore. onListUpdate subtracts it from the new count to find
     * the row that was at the top before older messages were prepended.
     */
    private int previousMessageCount = 0;
    /**
     * Blocks a second red-packet request while one is in flight. Every success and failure
     * callback of that flow resets it.
     */
    private boolean redPaperOpening = false;

    /**
     * Filled from the "official_group_ids" online config and compared against the group number
     * rendered as a decimal string.
     */
    private final ArrayList<String> officialGroupIds = new ArrayList<>();

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public boolean isBaseOnWidth() {
        // False in landscape, so screen adaptation there is based on height rather than width.
        return !isScreenLandscape();
    }

    @Override
    public float getSizeInDp() {
        // Base size in dp that both getSizeInDp and getBaseSizeInDP report to the adaptation
        // library.
        return 375;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void getViews() {
        messageListView = findViewById(R.id.N0);
        morePanel = findViewById(R.id.c3);
        inputEditText = findViewById(R.id.m);
        sendButton = findViewById(R.id.d);
        voiceButton = findViewById(R.id.h);
        voicePanel = findViewById(R.id.X2);
        moreButton = findViewById(R.id.N);
        redPaperIcon = findViewById(R.id.G);
        voiceToggleButton = findViewById(R.id.M);
        loadingIcon = findViewById(R.id.I);
        promotionIcon = findViewById(R.id.H);
        takePhotoButton = findViewById(R.id.y1);
        pictureButton = findViewById(R.id.g2);
        albumButton = findViewById(R.id.F2);
        promotionButton = findViewById(R.id.B2);
        interStudentBanner = findViewById(R.id.s);
        appointmentView = findViewById(R.id.T2);
        loadMoreView = findViewById(R.id.U2);
        voiceRecordView = findViewById(R.id.c1);
        officialGroupLayout = findViewById(R.id.L0);
    }

    @Override
    protected boolean initData() {
        // Without a ChatInfo extra, initData returns false before any other field is set, which is
        // why onDestroy null-checks chatInfo, messageItemList, chat and loadingIcon.
        Object object = getIntent().getSerializableExtra("chat_info");
        if (object instanceof ChatInfo) {
            chatInfo = (ChatInfo) object;
            ChatOperation.instance.openSingleChat(this, chatInfo);
        } else {
            return false;
        }
        noteDraftSaved = SPUtil.getBoolean("note_draft", false);
        enterTime = System.currentTimeMillis();
        // Publishes this screen as the active one. onResume repeats it, and image events are
        // matched against it.
        RendaVelBaseActivity.Companion.setActiveTimestamp(enterTime);
        // Both extras may be absent, leaving null. shareContent is checked in initViews, and
        // prepareAbility is checked in several places as "no restriction".
        shareContent = (RendaVelShareContent) getIntent().getSerializableExtra("share_content");
        prepareAbility = (PrepareConfig.PrepareAbility) getIntent().getSerializableExtra("ability");

        suppressTextWatcher = false;

        chatManager = ChatManager.getInstance();
        chat = chatManager.getChat(chatInfo);
        // A ChatInfo with no Chat behind it also fails initialisation, and then messageItemList is
        // never created.
        if (null == chat) {
            return false;
        } else {
            // This send listener is removed again in onDestroy.
            chat.setOnSendMessageListener(this);
            // Adds a local tip message on each opening, except in global builds, where
            // sendTipMessage returns at once.
            sendTipMessage(chat);
        }

        // History display defaults to true. startWithAbility passes an explicit value; the other
        // start paths leave it unset.
        messageItemList = new ChatMessageItemList(chat, getIntent().getBooleanExtra("show_history", true));

        String officialIds = OnlineConfig.getInstance().getString("official_group_ids");
        if (!TextUtils.isEmpty(officialIds)) {
            // Example: the config value "12; 34" yields the ids "12" and "34" after trimming.
            String[] officialIdArray = officialIds.split(";");

            for (String id : officialIdArray) {
                officialGroupIds.add(id.trim());
            }
        }

        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // The inter-student banner shows only for users who are not inter-students.
        interStudentBanner.setVisibility(InterStudentHelper.instance.isInterStudent() ? View.GONE : View.VISIBLE);
        // Only the chat with id 3 logs an open event, stamped in whole seconds (5,999 ms becomes
        // 5), flushes the log immediately and hides appointmentView. Every other chat shows it.
        if (chat.getId() == 3L) {
            Param properties = new Param();
            properties.put("time", System.currentTimeMillis() / 1000);
            TKLog.log("open_appointment_assistant", properties);
            TKLog.flush();
            appointmentView.setVisibility(View.GONE);
        } else {
            appointmentView.setVisibility(View.VISIBLE);
        }
        loadMoreView.setVisibility(View.GONE);

        // The loading spinner rotates until onDestroy clears its animation.
        loadingIcon.startAnimation(RotateAnimationFactory.create());

        moreButton.setImageResource(R.drawable.e);
        redPaperIcon.setVisibility(View.GONE);
        // In global builds, a single chat asks asynchronously whether the peer is customer
        // service. The album button becomes visible only in that case; otherwise it is made
        // INVISIBLE, so it keeps its layout space.
        if (chatInfo.getType() == ChatType.kSingleChat && BaseApp.isGlobalBuild()) {
            ChatOperation.instance.isCustomerService(this, chat.getId(), isCustomer -> {
                if (isCustomer) {
                    albumButton.setVisibility(View.VISIBLE);
                } else {
                    albumButton.setVisibility(View.INVISIBLE);
                }
                // The callback is a Kotlin function type, so it returns null in place of Unit.
                return null;
            });
        }
        if (chatInfo.getType() == ChatType.kGroupChat) {
            Group group =
                    GroupManager.getInstance().getGroup(chatInfo.getId());
            // A group whose id matches the chat id is treated as loaded. Otherwise fresh info is
            // requested, and it arrives later through onGroupInfoUpdate, which also sets the nav
            // icon and title.
            if (group.getId() == chatInfo.getId()) {
                // The right nav icon is added only for a joined group. Tapping it reaches
                // onNavBarRightViewClick, which opens GroupInfoActivity.
                if (group.isJoined() && getMNavBar() != null) {
                    getMNavBar().setRightImageResource(R.mipmap.d);
                }
            } else {
                GroupManager.getInstance().requestGroupInfo(chatInfo.getId(), true);
            }

            // The group number is compared as text, so a group number of 1024 matches a config
            // entry "1024". The FAQ click is handled by onFaqClick.
            if (BaseApp.isGlobalBuild() && officialGroupIds.contains(Long.toString(group.getGroupNumber()))) {
                officialGroupLayout.setVisibility(View.VISIBLE);
                officialGroupLayout.setOnClickListener(this::onFaqClick);
            }
        }

        // The recorder calls requestRecordPermission with a callback, which is answered as soon as
        // the permission is held or after the user confirms the dialog.
        voiceRecordView.setShowPermissionDialog(this::requestRecordPermission);

        voiceRecordView.enableAutoStop(false);

        messageAdapter = new ChatMessageItemAdapter(this, messageItemList, Type.kInChat);
        messageAdapter.attachActivity(this);
        // Scrolls to the last row. scrollMessageListToPosition also sets the adapter on the
        // ListView, so this call is the one that first binds the list.
        scrollMessageListToPosition(messageAdapter.getCount() - 1, 0);

        // The watcher does three things. It deletes a whole mention when its trailing separator is
        // deleted, opens the member picker when '@' is typed in a group chat, and toggles the
        // send, more and promotion buttons with the input state.
        inputEditText.addTextChangedListener(new TextWatcher() {
            // 被删除的 @成员 结尾空格的位置
            private int atPosition = -1;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (suppressTextWatcher) {
                    return;
                }
                // In watcher terms, i is the start, i1 the number of removed characters and i2 the
                // number of added ones. A single-character deletion of the U+2005 separator
                // records its index. Example: deleting index 7 of "hi @Ann" plus the separator
                // sets atPosition to 7.
                if (!TextUtils.isEmpty(charSequence) && i2 == 0 && i1 == 1) {
                    if ('\u2005' == charSequence.charAt(i)) {
                        atPosition = i;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (suppressTextWatcher) {
                    return;
                }
                if (!TextUtils.isEmpty(charSequence)) {
                    if (chatInfo.getType() == ChatType.kGroupChat) {
                        // Fires only for a single inserted '@'. Typing '@' at index 3 sets
                        // atCursorPosition to 4 and opens the picker with request code 1001, whose
                        // result arrives in onActivityResult.
                        if (i1 == 0 && i2 == 1 && '@' == charSequence.charAt(i)) {
                            atCursorPosition = i + 1;
                            AtMemberListActivity.openForResult(ChatActivity.this,
                                    chatInfo.getId(), 1001);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Consumes the suppression after one edit. beforeTextChanged and onTextChanged
                // have already skipped that same edit, so restored draft text neither opens the
                // picker nor changes the buttons.
                if (suppressTextWatcher) {
                    suppressTextWatcher = false;
                    return;
                }
                if (!TextUtils.isEmpty(editable)) {
                    sendButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                    // Continuing the example, the text before index 7 is "hi @Ann", whose last '@'
                    // is at 3, so delete(3, 7) leaves "hi ". That delete re-enters the watcher,
                    // but there atPosition 7 exceeds the new length 3, so nothing more is removed
                    // before it is reset to -1.
                    if (atPosition >= 0 && atPosition <= editable.length()) {
                        CharSequence text = editable.subSequence(0, atPosition);
                        int firstAtPosition = text.toString().lastIndexOf("@");
                        if (firstAtPosition >= 0 && firstAtPosition <= atPosition) {
                            inputEditText.getText().delete(firstAtPosition, atPosition);
                        }
                        atPosition = -1;
                    }
                } else {
                    // With empty input, the send button stays visible only for the kText and
                    // kVoiceAndText abilities. The more button returns only when no ability
                    // restriction was given.
                    if (null != prepareAbility &&
                            (PrepareConfig.PrepareAbility.kText == prepareAbility
                                    || PrepareConfig.PrepareAbility.kVoiceAndText == prepareAbility)) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                    }
                    if (null == prepareAbility) {
                        moreButton.setVisibility(View.VISIBLE);
                    }
                    // Clearing the box also happens after a successful send and when switching to
                    // voice input, so mentions never carry into the next message.
                    if (chatInfo.getType() == ChatType.kGroupChat) {
                        //输入框清空时清除@成员
                        atMembers.clear();
                    }
                }

                // Re-evaluated after each edit because shouldShowPromotion depends on the more
                // button's visibility, which the branches above just changed.
                if (shouldShowPromotion()) {
                    promotionIcon.setVisibility(View.VISIBLE);
                } else {
                    promotionIcon.setVisibility(View.GONE);
                }
            }
        });
        // Restores the saved draft with the watcher suppressed for that one change.
        if (!TextUtils.isEmpty(chatInfo.getDraft())) {
            suppressTextWatcher = true;
            inputEditText.setText(chatInfo.getDraft());
        }
        // Returns false so the EditText still handles the touch, for focus and cursor placement,
        // after the more panel is hidden.
        inputEditText.setOnTouchListener((View view, MotionEvent motionEvent) -> {
            morePanel.setVisibility(View.GONE);
            return false;
        });

        // With the "confirm" extra, a dialog's answer is passed to sendShareContent. Otherwise the
        // content is sent at once as though confirmed.
        if (null != shareContent) {
            if (getIntent().getBooleanExtra("confirm", false)) {
                SDAlertDlg.showDlg(
                        getString(R.string.l),
                        this,
                        this::sendShareContent);
            } else {
                sendShareContent(true);
            }
        }
    }

    @Override
    public boolean supportDataBinding() {
        // Views are looked up with findViewById in getViews instead of through a binding.
        return false;
    }

    /**
     * Builds a tip message from JSON with a fresh local id, the current time in milliseconds and a
     * string-resource content, then inserts it locally into chat. It is called with that same chat
     * object, so con and chat refer to one conversation. A JSONException is only printed.
     */
    private void sendTipMessage(@NonNull Chat con) {
        if (BaseApp.isGlobalBuild()) {
            return;
        }
        ChatMessage msg =
                new ChatMessage(con.getType(), con.getId());
        JSONObject tipMsg = new JSONObject();
        try {
            tipMsg.put("ct_mills", System.currentTimeMillis());
            tipMsg.put("localid", LocalIdCreator.getInstance().nextId());
            tipMsg.put("content", getString(R.string.g));
            tipMsg.put("mtype", ChatMessageType.kTip.getValue());
            tipMsg.put("chat_id", con.getId());
            msg.parse(tipMsg);
            chat.insertLocalMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getPermissionMessage() {
        // Returns the permission text for the picture picker only when the platform utility says
        // one is needed; otherwise it returns an empty string.
        return AndroidPlatformUtil.needPermissionMessage() ? "用于拍照或者选择图片发送" : "";
    }

    private void sendVoiceMessage() {
        // The recording is moved to the voice directory under a name made from the current
        // milliseconds plus ".amr", after deleting any file already there.
        String fileName = PathManager.getInstance().getVoiceDir() + System.currentTimeMillis() + ".amr";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        boolean moveFileSuc = false;
        File voiceFile = new File(voiceRecordView.getRecordFilePath());
        if (voiceFile.renameTo(file)) {
            moveFileSuc = true;
        }
        // If the rename fails, the message is sent from the recorder's own file path instead, so a
        // recording is never dropped because the move failed.
        fileName = moveFileSuc ? fileName : voiceFile.getPath();
        int voiceDuration = voiceRecordView.getDurationSecs();
        chat.sendVoiceMessage(fileName, voiceDuration, 1);
    }

    @Override
    public void onStatusChanged(VoiceRecordPressAndHoldView.Status status) {
        LogEx.d("status: " + status);
        // Only the four listed statuses change the button. Both idle and success reset it, and
        // success then sends the recording below.
        switch (status) {
            case kIdle:
            case kRecordSucc:
                voiceButton.setText(getString(R.string.y));
                voiceButton.setPressed(false);
                break;
            case kRecording:
                voiceButton.setText(getString(R.string.h0));
                voiceButton.setPressed(true);
                break;
            case kRecordWaitCancel:
                voiceButton.setText(getString(R.string.g0));
                voiceButton.setPressed(true);
                break;
            default:
                break;
        }
        if (VoiceRecordPressAndHoldView.Status.kRecordSucc == status) {
            sendVoiceMessage();
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Code 1001 carries a picked mention, and code 1002 carries
        // the album pick started from onClick.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                //At成员
                case 1001:
                    if (chatInfo.getType() == ChatType.kGroupChat) {
                        // Passes false, so the name is inserted after the '@' the user already
                        // typed at atCursorPosition - 1.
                        insertAtMember((MemberInfo) data.getSerializableExtra("selected_member_info"), false);
                    }
                    break;
                case 1002:
                    Serializable ss = data.getSerializableExtra("pics");
                    ArrayList<Picture> pictures = new ArrayList<>();
                    // Keeps only Picture entries from the extra and uploads just the first one.
                    // Picking two pictures uploads only the first.
                    if (ss instanceof ArrayList<?>) {
                        for (Object o : (ArrayList<?>) ss) {
                            if (o instanceof Picture) {
                                pictures.add((Picture) o);
                            }
                        }
                    }
                    if (!pictures.isEmpty()) {
                        uploadPicture(pictures.get(0));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on the view ids that getViews and registerListeners bind. Every click,
        // matched or not, ends with the tracking call at the bottom.
        if (R.id.d == v.getId()) {
            sendTextMessage();
        } else if (R.id.N == v.getId()) {
            // The more panel and the soft keyboard are toggled in opposite directions, so only one
            // of them is open at a time.
            if (morePanel.getVisibility() == View.GONE) {
                UMAnalyticsHelper.reportEvent(this, "message_tab",
                        "点击\"+\"号");
                morePanel.setVisibility(View.VISIBLE);
                AndroidPlatformUtil.hideSoftInput(this);
            } else {
                morePanel.setVisibility(View.GONE);
                AndroidPlatformUtil.showSoftInput(inputEditText, this);
            }
        } else if (R.id.M == v.getId()) {
            toggleVoiceInput();
        } else if (R.id.g2 == v.getId() || R.id.y1 == v.getId() || R.id.F2 == v.getId()) {
            morePanel.setVisibility(View.GONE);
            SelectLocalPictureOption option = new SelectLocalPictureOption();
            if (R.id.F2 == v.getId()) {
                option.mType = SelectLocalPictureOption.PictureSelectType.kDefault;
            } else {
                option.mType = cn.obvalia.picture.model.SelectLocalPictureOption.PictureSelectType.kChatImage;
            }
            if (R.id.F2 == v.getId() || R.id.y1 == v.getId()) {  // 选择上限为一张
                option.mSelectCount = 1;
            }
            option.bIsSelectImage = !(R.id.F2 == v.getId());
            option.bJustTakePhoto = R.id.y1 == v.getId();
            option.permissionMessage = getPermissionMessage();

            Param properties = new Param();
            properties.put("option", option);
            properties.put("permission_message", option.permissionMessage);
            // Only albumButton uses request code 1002, the code that onActivityResult uploads. The
            // other two use 1000.
            properties.put("requestCode",
                    R.id.F2 == v.getId() ?
                            1002 :
                            1000);
            RouterConstants.instance.openRoute(this, "/image_select/activity/select/picture", properties);
        } else if (R.id.B2 == v.getId()) { // 搭讪弹窗
            UMAnalyticsHelper.reportEvent(this, "Dialogue_Page", "弹窗出现");
            // Persisting the click flag makes shouldShowPromotion false from now on. The dialog's
            // answer goes to sendDialogueMessage.
            promotionIcon.setVisibility(View.GONE);
            SPUtil.putBoolean("has_clicked_dialog_promotion", true);
            StartDialogueDialog.show(this, this::sendDialogueMessage);
        } else if (R.id.M2 == v.getId()) { // 查看打卡排行榜
            UMAnalyticsHelper.reportEvent(this, "s_chat_group_page", "打卡团排行点击");
            RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kCheckInRank.value() + chatInfo.getId(), new Param());
        } else if (R.id.G == v.getId()) {
            if (chatInfo.getType() == ChatType.kGroupChat) {
                UMAnalyticsHelper.reportEvent(this, "s_chat_group_page", "点击浮层红包");
                Group group =
                        GroupManager.getInstance().getGroup(chatInfo.getId());
                // Only mutex-type groups get the red-packet flow, and only when no request is
                // already in flight. The flow fetches the latest packet, then tries to open it,
                // and shows a dialog either way.
                if (null != group && group.getGroupType() == ChatType.kMutexGroup.getValue() && !redPaperOpening) {
                    redPaperOpening = true;
                    GroupOperation.getLatestRedPackage(this, group.getId(), new GroupOperation.OnGetLatestRedPackage() {
                        @Override
                        public void onSuccess(long id, String contents) {
                            CheckInRedPaperOperation.instance.openRedPaper(ChatActivity.this, id, new CheckInRedPaperOperation.OnOpenRedPaper() {
                                @Override
                                public void onOpenFailed(String message) {
                                    redPaperOpening = false;
                                    // On an open failure, the dialog shows the fetched contents
                                    // with the failure message and good set to false. On success,
                                    // it shows the packet title and the formatted amount instead.
                                    showRedPaperDialog(id, contents, message, false);
                                }

                                @Override
                                public void onOpened(@NonNull CheckInRedPaper redPaper) {
                                    redPaperOpening = false;
                                    showRedPaperDialog(redPaper.getMId(), redPaper.getMTile(), FormatUtils.formatMoney(redPaper.getMMyAmount()), true);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            redPaperOpening = false;
                            RendavelToastUtils.instance.showToast(errorMessage);
                        }
                    });
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showRedPaperDialog(Long id, String contents, String hint, boolean good) {
        // The dialog's confirm answer decides whether openRedPaperDetail navigates to the packet's
        // detail page.
        CheckInRedPaperDialog.show(contents, hint, good, this, confirm -> {
            openRedPaperDetail(id, confirm);
        });
    }

    private void toggleVoiceInput() {
        // Switching back to text clears the input, and through the watcher that also resets the
        // buttons and the group mentions.
        if (voicePanel.getVisibility() == View.GONE) {
            voiceToggleButton.setImageResource(R.drawable.c);
            voicePanel.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            AndroidPlatformUtil.hideSoftInput(this);
        } else {
            voiceToggleButton.setImageResource(R.drawable.d);
            voicePanel.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.setText("");
            AndroidPlatformUtil.showSoftInput(inputEditText, this);
        }
    }

    private void uploadPicture(@NonNull Picture picture) {
        XCProgressHUD.show(this);
        // Shows a progress HUD, uploads the file, and on success sends the URL as a text message
        // formatted from a string resource.
        RendavelLargeFileUploader.getInstance().upload(picture.getLocalPath(),
                picture.getUploadType(), new Uploader.OnUploadListener() {
                    @Override
                    public void onProgress(int uploadedSize, int total) {
                        // The progress is shown in whole megabytes by integer division. 3,500,000
                        // of 10,485,760 bytes shows as 3 of 10, with total passed before uploaded
                        // to the format.
                        int uploadedMBSize = uploadedSize / (1024 * 1024);
                        int totalMBSize = total / (1024 * 1024);

                        String message = getString(R.string.u, totalMBSize, uploadedMBSize);
                        XCProgressHUD.show(getActivity(), message);
                    }

                    @Override
                    public void onSuccess(UploadResult uploadResult) {
                        XCProgressHUD.dismiss(ChatActivity.this);
                        chat.sendTextMessage(getString(R.string.u0,
                                uploadResult.getUrl()), 1);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        XCProgressHUD.dismiss(ChatActivity.this);
                        if (error instanceof Uploader.FileTooLargeException) {
                            Uploader.FileTooLargeException exception = (Uploader.FileTooLargeException) error;
                            // The size limit is reported in whole megabytes. A maximum of
                            // 20,971,520 bytes is reported as 20.
                            long sizeLimit = exception.getMaxSize() / (1024 * 1024);
                            RendavelToastUtils.instance.showToast(getString(R.string.t, sizeLimit));
                        } else {
                            RendavelToastUtils.instance.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * @param memberInfo            At的成员
     * @param isComeFromTextWatcher true: 来自@成员事件，在末尾追加"@"和名字;
     *                              false: 来自成员选择页面的返回结果，在已输入的"@"之后插入名字
     */
    private void insertAtMember(MemberInfo memberInfo, boolean isComeFromTextWatcher) {
        if (null == memberInfo) {
            return;
        }
        String atName = memberInfo.getDisplayName();
        // Mentions are keyed by member id. A new member is appended as "@name" plus the separator
        // when it comes from an event, or inserted as "name" plus the separator after the typed
        // '@' when it comes from the picker, and is then recorded.
        MemberInfo tmpInfo = atMembers.get(memberInfo.getId());
        if (null == tmpInfo) {
            if (isComeFromTextWatcher) {
                inputEditText.append("@" + atName + "\u2005");
            } else {
                inputEditText.getText().insert(atCursorPosition, atName + "\u2005");
            }
            atMembers.put(memberInfo.getId(), memberInfo);
        } else {
            //过滤重复
            if (!isComeFromTextWatcher) {
                // For a repeated pick, only the stray '@' is removed. With "hi @" and
                // atCursorPosition 4, delete(3, 4) leaves "hi ". A repeat that arrives through an
                // event changes nothing.
                inputEditText.getText().delete(atCursorPosition - 1, atCursorPosition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the group listener that registerListeners added for group chats.
        if (null != chatInfo && chatInfo.getType() == ChatType.kGroupChat) {
            GroupManager.getInstance().unregisterGroupInfoUpdateListener(this);
        }
        if (null != messageItemList) {
            messageItemList.unregisterOnListUpdateListener(this);
            messageItemList.close();
        }
        if (null != chat) {
            chat.setOnSendMessageListener(null);
        }
        if (null != loadingIcon) {
            loadingIcon.clearAnimation();
        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // A status change only needs a redraw, because the adapter already reads its data from
        // messageItemList.
        if (ChatEventType.kMessageStatusUpdate == event.getType()) {
            messageAdapter.notifyDataSetChanged();
        } else if (EventTypePicture.kMessageImageSelected == event.getType()
                && enterTime == RendaVelBaseActivity.Companion.getActiveTimestamp()) {
            ArrayList<String> paths = new ArrayList<>();
            Object object = event.getData();
            if (object instanceof ArrayList<?>) {
                for (Object o : (ArrayList<?>) object) {
                    if (o instanceof String) {
                        paths.add((String) o);
                    }
                }
            }
            for (String path : paths) {
                chat.sendPictureMessage(path, 1);
            }
        } else if (ChatEventType.kMessageAtMember == event.getType()) {
            // Passes true, so the full "@name" plus the separator is appended at the end of the
            // input.
            if (event.getData() instanceof MemberInfo) {
                insertAtMember((MemberInfo) event.getData(), true);
            }
        } else if (ChatEventType.kMessageTranslation == event.getType()) {
            // Goes through the list's update notification, so onListUpdate redraws and scrolls the
            // same way it does for new messages.
            messageItemList.notifyListUpdate();
        } else if (NoteEventType.kDraftCountChanged == event.getType()) {
            // The flag is saved before the dialog is shown, so it appears at most once even if
            // later draft events arrive. Confirming it opens the note list.
            if (!noteDraftSaved) {
                SPUtil.putBoolean("note_draft", true);
                noteDraftSaved = true;
                SDAlertDlg dlg = SDAlertDlg.showDlg(getString(R.string.z),
                        getString(R.string.i),
                        this,
                        ChatActivity::openNoteList);
                if (null != dlg) {
                    dlg.setConfirmText(getString(R.string.h))
                            .setConfirmColor(R.color.f)
                            .setCancelText(getString(R.string.d));
                }
            }
        } else if (VoicePlayerStatus.kComplete == event.getType()) {
            String voiceURL = event.getData().toString();
            // When a voice clip finishes, the next unread voice message next to it is played and
            // marked as played, so the following completion moves on instead of replaying it.
            ChatMessageItemList.MessageItem msgItem = messageItemList.getNeighbourUnReadVoiceMessage(voiceURL);
            if (null == msgItem) {
                return;
            }
            String voice =
                    new VoiceMessageContent().parse(msgItem.message.getContent()).getRemoteUrl();
            if (null != voice) {
                VoicePlayer.getInstance().play(this, voice);
                msgItem.message.markVoicePlayed();
            }
        }
    }

    @Override
    public void onKeyboardStateChange(boolean show) {
        super.onKeyboardStateChange(show);
        // Showing the keyboard shrinks the list, so it jumps to the last row and marks
        // scrollToBottom for the next update.
        if (show) {
            final int count = messageAdapter.getCount();
            final int last = count - 1;
            scrollToBottom = true;
            scrollMessageListToPosition(last, 0);
        }
    }

    @Override
    public void onListUpdate() {
        messageAdapter.notifyDataSetChanged();
        // the peer's name may have come since the page opened
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(chatInfo.getTitle(this));
        }
        if (scrollToBottom) {
            final int last = messageAdapter.getCount() - 1;
            scrollMessageListToPosition(last, 0);
        } else {
            // A value of 0 equals View.VISIBLE, meaning history is loading. Example: 20 rows
            // before and 35 after puts row 15, the old top, just below the load-more view's
            // height.
            if (0 == loadMoreView.getVisibility()) {
                final int top = messageAdapter.getCount() - previousMessageCount;
                final int pixelOffset = loadMoreView.getMeasuredHeight();
                scrollMessageListToPosition(top, pixelOffset);
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (chatInfo.getType() == ChatType.kGroupChat) {
            // Only group chats respond. GroupInfoActivity opens for the group looked up by the
            // chat id.
            GroupInfoActivity.open(this,
                    GroupManager.getInstance().getGroup(chat.getId()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the chat paused and hidden while the screen is in the background. onResume undoes
        // both.
        chat.setPaused(true);
        chat.setHidden(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RendaVelBaseActivity.Companion.setActiveTimestamp(enterTime);
        chat.setPaused(false);
        chat.setHidden(false);
        // The notification id is the chat id cast to int. The chat is then marked read and the
        // title refreshed.
        NotifyUtils.cancelNotification(this, (int) chat.getId());
        ChatManager.getInstance().markChatRead(chat);
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(chatInfo.getTitle(this));
        }
        if (chatInfo.getType() == ChatType.kGroupChat) {
            // Group chats redraw on every resume.
            messageAdapter.onListUpdate();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            // Example: with 30 rows and row 29 as the last visible one, 29 + 1 == 30, so new
            // messages keep following the bottom.
            scrollToBottom = messageListView.getLastVisiblePosition() + 1 == messageListView.getCount();
            // Reaching the top records the current count and asks for older messages. The
            // load-more view appears only when loadMore returns true, and
            // scrollMessageListToPosition hides it again.
            if (0 == absListView.getFirstVisiblePosition()) {
                //记录一下之前有多少条消息
                previousMessageCount = messageAdapter.getCount();
                //加载历史消息，然后等待更新UI
                if (messageItemList.loadMore()) {
                    loadMoreView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the draft on every stop, using an empty string when the box has no text.
        String input = inputEditText.getText() == null ? "" : inputEditText.getText().toString();
        //保存草稿
        chatManager.saveDraft(chat, input);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the keyboard or the more panel is open, a list touch only closes them and is
        // consumed, so it does not also scroll the list. Otherwise the list handles it.
        if (getMIsKeyboardShowing() || morePanel.getVisibility() == View.VISIBLE) {
            AndroidPlatformUtil.hideSoftInput(this);
            morePanel.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void registerListeners() {
        sendButton.setOnClickListener(this);
        messageItemList.registerOnListUpdateListener(this);
        messageListView.setOnScrollListener(this);
        messageListView.setOnTouchListener(this);
        moreButton.setOnClickListener(this);
        voiceToggleButton.setOnClickListener(this);
        // Both voicePanel and voiceButton forward their touches to the recorder, which owns the
        // press-and-hold gesture.
        voicePanel.setOnTouchListener(voiceRecordView);
        voiceButton.setOnTouchListener(voiceRecordView);
        voiceRecordView.setOnStatusChangeListener(this);
        pictureButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        redPaperIcon.setOnClickListener(this);
        promotionButton.setOnClickListener(this);
        findViewById(R.id.M2).setOnClickListener(this);
        if (chatInfo.getType() == ChatType.kGroupChat) {
            GroupManager.getInstance().registerGroupInfoUpdateListener(this);
        }
        // Domestic builds start in voice mode by performing the toggle click, which runs through
        // onClick and toggleVoiceInput.
        if (BaseApp.isDomesticBuild()) {
            if (voicePanel.getVisibility() != View.VISIBLE) {
                voiceToggleButton.performClick();
            }
        }

        // Any ability hides the more button. kText hides the voice toggle and keeps send visible.
        // kVoice forces the voice panel and then hides the toggle, so the user cannot switch back.
        // kVoiceAndText keeps send visible.
        if (null != prepareAbility) {
            moreButton.setVisibility(View.GONE);

            if (PrepareConfig.PrepareAbility.kText == prepareAbility) {
                voiceToggleButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            } else if (PrepareConfig.PrepareAbility.kVoice == prepareAbility) {
                if (voicePanel.getVisibility() != View.VISIBLE) {
                    voiceToggleButton.performClick();
                }
                voiceToggleButton.setVisibility(View.GONE);
            } else if (PrepareConfig.PrepareAbility.kVoiceAndText == prepareAbility) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        if (shouldShowPromotion()) {
            promotionIcon.setVisibility(View.VISIBLE);
        } else {
            promotionIcon.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowPromotion() {
        // Any prepared-ability session hides the more button, so the promotion never shows there.
        return moreButton.getVisibility() == View.VISIBLE
                && !SPUtil.getBoolean("has_clicked_dialog_promotion", false);
    }

    private void sendTextMessage() {
        String msg = inputEditText.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Mentions go with the text. The input is cleared only after a successful send, so failed
        // text stays in the box for another try.
        boolean sendSucc = chat.sendTextMessage(atMembers, msg, 1);
        if (!sendSucc) {
            return;
        }

        inputEditText.setText("");
    }

    private void sendShareContent(boolean isConfirm) {
        // Called with true on the direct path in initViews, or with the dialog's answer on the
        // confirm path.
        if (isConfirm) {
            chat.sendShareMessage(shareContent.getTitle(), shareContent.getContent(),
                    shareContent.getUrl(), 1);
        }
    }

    private void sendDialogueMessage(boolean isConfirm, String content) {
        if (isConfirm) {
            if (!TextUtils.isEmpty(content)) {
                UMAnalyticsHelper.reportEvent(this, "Dialogue_Page", "发送点击");
                // Sends the dialogue text with the current mentions but leaves the input box
                // untouched.
                chat.sendTextMessage(atMembers, content, 1);
            }
        }
    }


    private Unit requestRecordPermission(Function2 função) {
        // When the permission is already held, the callback gets FALSE and an empty message right
        // away. Otherwise a dialog that cannot be dismissed asks first, and only its confirm
        // answer invokes the callback. Returns null as the Kotlin Unit.
        if (PermissionUtil.instance.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            função.invoke(Boolean.FALSE, "");
        } else {
            SDAlertDlg dlg = SDAlertDlg.showDlg(getString(R.string.b), getString(R.string.f0), this, isConfirm -> {
                notifyPermissionResult(função, isConfirm);
            });
            if (null != dlg) {
                dlg.setMessageGravity(Gravity.CENTER);
                dlg.setTitleGravity(Gravity.CENTER);
                dlg.setConfirmText(getString(R.string.j));
                dlg.setCancelable(false);
            }
        }
        return null;
    }

    private static void notifyPermissionResult(Function2 função, boolean isConfirm) {
        if (isConfirm) {
            // A declined dialog never calls the callback. Confirming passes TRUE and a permission
            // text when the platform requires one.
            função.invoke(Boolean.TRUE, AndroidPlatformUtil.needPermissionMessage() ? "用于录制语音消息" : "");
        }
    }

    private static void openNoteList(boolean isConfirm) {
        if (isConfirm) {
            ARouter.getInstance().build("/note/activity/list").navigation();
        }
    }

    private void openRedPaperDetail(Long id, boolean isConfirm) {
        if (isConfirm) {
            ARouter.getInstance().build("/common_badge/red_paper_detail")
                    .withLong("red_paper", id)
                    .navigation();
            UMAnalyticsHelper.reportEvent(this, "s_chat_group_page", "点击跳转红包详情");
        }
    }

    @Override
    public void onAtMessageSent() {
        // Reports with the application context rather than this activity.
        UMAnalyticsHelper.reportEvent(BaseApp.getApplication(), "message_tab",
                "成功@某人");
    }

    @Override
    public void onGroupInfoUpdate() {
        Group group =
                GroupManager.getInstance().getGroup(chatInfo.getId());
        // If the user is no longer in the group, the screen closes. Otherwise the group icon and
        // the current group name are shown.
        if (!group.isJoined()) {
            finish();
            return;
        }
        if (null != getMNavBar()) {
            getMNavBar().setRightImageResource(R.mipmap.d);
            getMNavBar().setLeftText(group.getName());
        }
    }

    @Override
    public void onMessageSent(ChatMessageType mt) {
    }

    @SensorsDataInstrumented
    private void onFaqClick(View view) {
        // The id stays 0 when no account profile exists and is appended to the FAQ URL suffix.
        long id = 0;
        ServerAccountProfile profile = ServerAccountProfile.getInstance();
        if (profile != null) {
            id = profile.getId();
        }
        RouterConstants.instance.openWebUrl(this,
                RendaVelAppUrlSuffix.kBeOfficialTeacherFAQ.value() + id, new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void startForGroup(
            Context context,
            Group group) {
        // Resolves the group's ChatInfo and opens it with no share content.
        ChatInfo chatInfo =
                ChatManager.getInstance()
                        .getChatInfo(group);
        ChatActivity.startForChatInfo(context, chatInfo, null);
    }

    public static void startForChatInfo(Context context,
                                        ChatInfo chatInfo,
                                        RendaVelShareContent shareContent) {
        ChatActivity.startWithShare(context, chatInfo, shareContent, false);
    }

    public static void startWithShare(Context context,
                                      ChatInfo chatInfo,
                                      RendaVelShareContent shareContent,
                                      boolean isConfirm) {
        // These keys are the extras that initData reads back. The route opens with a null context
        // and FLAG_ACTIVITY_NEW_TASK.
        Param properties = new Param();
        properties.put("chat_info", chatInfo);
        properties.put("confirm", isConfirm);
        properties.put("share_content", shareContent);
        properties.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        RouterConstants
                .instance
                .openRoute(null, "/message/activity/chat", properties);
    }

    public static void startWithAbility(Context context,
                                        ChatInfo chatInfo,
                                        PrepareConfig.PrepareAbility ability,
                                        boolean showHistory) {
        // Sends no share content. "confirm" is false, and "show_history" decides what
        // ChatMessageItemList loads.
        Param properties = new Param();
        properties.put("chat_info", chatInfo);
        properties.put("show_history", showHistory);
        properties.put("confirm", Boolean.FALSE);
        properties.put("ability", ability);
        properties.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        RouterConstants
                .instance
                .openRoute(null, "/message/activity/chat", properties);
    }


    public static void startForMember(Context context, MemberInfo memberInfo) {
        // Opens a member's chat with history shown and no ability restriction.
        ChatActivity.startForMemberWithAbility(context, memberInfo, null, true);
    }

    public static void startForMemberWithAbility(Context context,
                                                 MemberInfo memberInfo,
                                                 PrepareConfig.PrepareAbility ability,
                                                 boolean showHistory) {
        // Resolves the member's ChatInfo, then goes through startWithAbility.
        ChatInfo chatInfo =
                ChatManager.getInstance().getChatInfo(memberInfo);
        startWithAbility(context, chatInfo, ability, showHistory);
    }

    /**
     * 滚动聊天消息列表
     *
     * @param itemPosition 要滚动到的item position
     * @param pixelOffset  滚动到itemPosition时，距离顶部的偏移像素点
     */
    private void scrollMessageListToPosition(int itemPosition, int pixelOffset) {
        LogEx.d("scrollMessageListToPosition " + itemPosition);
        // The adapter is set again before each positioning, and setSelectionFromTop then places
        // the row.
        messageListView.setAdapter(messageAdapter);
        // Hiding the load-more view here is what ends the history-loading indicator after each
        // scroll.
        loadMoreView.setVisibility(View.GONE);
        messageListView.setSelectionFromTop(itemPosition, pixelOffset);
    }
}
