/*
 * Binds one Order to an inflated list-item layout and reacts to taps, timer ticks and playback
 * events on it. A caller builds the holder once, which inflates the layout, tags the root with the
 * holder and wires all listeners, then calls bind to show an order; later handlers read the order
 * stored by the latest bind. Taps either route to other screens, send HTTP tasks whose callbacks
 * toast errors or update the order, or switch comment and reply text between two stacked copies
 * whose measured heights decide whether a toggle label appears. Several handlers end by handing
 * the current order to a shared OrderViewModel, when one exists, and by reporting the click to the
 * tracking helper.
 */
package com.rendavel.teacher.afterclass.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.GeneralTimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.rendavel.rating.model.Order;
import com.rendavel.rating.model.OrderType;
import com.rendavel.rating.model.TeachingMark;
import com.rendavel.rating.model.VideoStatus;
import com.rendavel.rating.teacher.AdviceActivity;
import com.rendavel.rating.teacher.ReplyActivity;
import com.rendavel.teacher.afterclass.R;
import com.rendavel.teacher.afterclass.databinding.ViewItemOrderBinding;
import com.rendavel.teacher.afterclass.operation.OrderOperation;
import com.rendavel.teacher.afterclass.order.viewmodel.OrderViewModel;
import com.rendavel.teacher.afterclass.widget.TimerTextView;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.voice.VoiceNotifyViewController;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.lanugage.Language;
import com.obvalia.talk.baseservice.lanugage.LanguageOperation;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.bitmap.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements View.OnClickListener so one onClick method, switching on view id, serves the ten
 * views registered with this in bindClickListeners; the other views get method references instead.
 */
public class OrderItemHolder implements View.OnClickListener {

    /**
     * Inflated once in the constructor and reused across bind calls, so view state left by one
     * order stays until bind sets it again; that is why bind sets both the shown and the hidden
     * case in each branch.
     */
    private final ViewItemOrderBinding binding;

    private final Context context;
    /**
     * Null until bind runs, and most handlers dereference it without a check, so bind must come
     * before any click, timer trigger or playback callback.
     */
    private Order order;
    /**
     * Event id and label come from the caller and are reported as they are by two onClick
     * branches.
     */
    private final String analyticsEventId;
    private final String analyticsEventLabel;
    /**
     * Created only when the context is an Activity and null otherwise; the share branch of
     * onMoreItemSelected checks for null before using it.
     */
    private ViewModuleShare share;
    /**
     * Optional listener set through setStartListener; onVoicePlayerAction passes it the player's
     * uri tag when playback starts.
     */
    private OrderRecordStartListener startListener;
    /**
     * Set by showComment and cleared when the pre-draw pass finds the comment fits or a collapse
     * tap runs; while true, onCommentPreDraw measures on each draw.
     */
    private boolean commentSet;
    /**
     * Whether the last measurement found the full comment at least one text size taller than the
     * clipped copy; only then does a tap on the clipped copy switch to the full one.
     */
    private boolean commentEllipsized;
    /**
     * Same pair of flags as for the comment, but for the reply views, driven by showReply and
     * onReplyPreDraw.
     */
    private boolean replySet;
    private boolean replyEllipsized;
    /**
     * Only obtained when the context is a LifecycleOwner and a non-null owner was passed;
     * otherwise it stays null and notifyViewModel does nothing.
     */
    private OrderViewModel viewModel;

    /**
     * The owner may be null; inflation uses no parent, which is why the InflateParams lint is
     * suppressed, and the caller attaches the root obtained from getRootView.
     */
    @SuppressLint("InflateParams")
    OrderItemHolder(Context context, ViewModelStoreOwner owner, String analyticsEventId,
                    String analyticsEventLabel) {
        this.context = context;
        // The view model lookup takes the context as its lifecycle owner, so the instanceof check
        // guards that cast.
        if (context instanceof LifecycleOwner) {
            if (null != owner) {
                viewModel = RendaVelViewModel.Companion.getViewModel(BaseApp.getApplication(),
                        owner,
                        OrderViewModel.class, (LifecycleOwner) context);
            }
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.k, null, false);
        // Tagging the root with the holder lets code that only has the view retrieve this holder
        // through getTag.
        binding.getRoot().setTag(this);
        this.analyticsEventId = analyticsEventId;
        this.analyticsEventLabel = analyticsEventLabel;
        // The share helper is built for audio-type media because shareOrderRecord shares the
        // order's audio URL.
        if (context instanceof Activity) {
            share = new ViewModuleShare((Activity) context, ViewModuleShare.WXMediaType.kMusic);
        }

        // Listeners are attached once here rather than in bind, so the handlers read this.order
        // when triggered instead of capturing an order.
        bindClickListeners();
    }

    /**
     * 显示剩余时间（时、分）
     *
     * @param view        显示倒计时的 TimerTextView
     * @param leftSeconds 距结束还有的时间（秒）
     */
    private void setCountdownText(TextView view, long leftSeconds) {
        // Hours come from whole seconds and minutes from the remainder within the hour; leftover
        // seconds are dropped and hours do not wrap at 24. Example: 7325 s gives 7325 / 3600 = 2
        // hours and 7325 / 60 = 122, 122 % 60 = 2 minutes.
        long hours = leftSeconds / 3600;
        long minutes = leftSeconds / 60 % 60;
        String hoursText;
        // Two-digit padding by hand: 12 stays "12", 5 becomes "05", 0 becomes "00".
        if (hours > 9) {
            hoursText = "" + hours;
        } else if (hours > 0) {
            hoursText = "0" + hours;
        } else {
            hoursText = "00";
        }
        String minutesText;
        // Minutes pad the same way, except a zero minute part is shown as "01", so 30 s left reads
        // hours "00" and minutes "01".
        if (minutes > 9) {
            minutesText = "" + minutes;
        } else if (minutes > 0) {
            minutesText = String.format(Locale.getDefault(), "0%d", minutes);
        } else {
            minutesText = "01";
        }
        // The format resource receives the hours text and then the minutes text as its two
        // arguments.
        view.setText(context.getString(R.string.v0, hoursText, minutesText));
    }

    /**
     * 删除录音请求回调
     */
    private void onDeleteRecordResult(HttpTask task) {
        // On success the deleted order is posted on the default EventBus with the delete event
        // type for subscribers to act on; this holder changes no view itself. On failure only the
        // server's error message is toasted.
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.reportEvent("order_list", "删除录音成功");
            Event event = new Event(OrderEventType.kDelete);
            event.setData(order);
            EventBus.getDefault().post(event);
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.errorMessage());
        }
    }

    /**
     * Callback of the avatar load. When the load fails, the share dialog is shown without an image.
     */
    private void shareOrderRecord(boolean success, Bitmap bitmap, String imageUrl) {
        // A failed avatar load still opens the share dialog, just with a null bitmap; the avatar
        // URL is passed alongside either way.
        if (!success) {
            bitmap = null;
        }

        // The title joins the nickname string with a minutes string built from durationSecs / 60
        // using integer division, so 119 s gives 1. The link is the share URL pattern filled with
        // the current user id and then the order id.
        share.setShareContent(context.getString(R.string.e0, order.userInfo()
                        .getNickname())
                        + context.getString(R.string.f0, order.durationSecs() / 60),
                context.getString(R.string.d0), order.audioUrl(), String.format(RendaVelShareUrlSuffix.kShareOrderRecordUrl.value(), AccountImpl.instance().getUserId(), order.id()),
                bitmap,
                order.userInfo().getAvatarUrl());
        share.showShareDialog(context.getString(R.string.q0), false);
    }

    /**
     * Callback of the delete confirmation dialog; only a positive answer sends the delete request.
     */
    private void onDeleteConfirmed(boolean confirmed) {
        if (confirmed) {
            deleteAudioRecord();
        }
    }

    /**
     * Dispatches on the sheet item id: 1 loads the avatar at 200 by 200 and shares from the load
     * callback, 2 sends the inverse of the order's opened flag to the server, 3 asks for
     * confirmation before deleting.
     */
    private void onMoreItemSelected(int itemId) {
        if (1 == itemId) {
            if (null != share && null != order) {
                UMAnalyticsHelper.reportEvent("order_list", "点击分享");
                // The share dialog waits for the avatar load; shareOrderRecord runs when the load
                // reports back, whether it succeeded or not.
                ImageLoadUtil.INSTANCE.getImageLoader()
                        .loadImage(order.userInfo().getAvatarUrl(), 200, 200,
                                this::shareOrderRecord);
            }
        } else if (2 == itemId) {
            setRecordOpened(!order.isOpened());
        } else if (3 == itemId) {
            // Casts the context to Activity, so this path requires an Activity context.
            SDAlertDlg.showDlg(context.getString(R.string.Q), (Activity) context, this::onDeleteConfirmed);
        }
    }

    /**
     * 修改录音打开状态请求回调
     */
    private void onRecordStatusResult(boolean opened, HttpTask task) {
        // The local opened flag changes only after the server confirms, so a failed request leaves
        // the order as it was and the next toggle sends the same value again.
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (opened) {
                RendavelToastUtils.INSTANCE.showToast(context.getString(R.string.o0));
            } else {
                RendavelToastUtils.INSTANCE.showToast(context.getString(R.string.p0));
            }
            order.setOpened(opened);
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.errorMessage());
        }
    }

    /**
     * Registered in bind only when the order has audio; translates player actions into the
     * floating playback notice, a start-play event and the start listener call.
     */
    private void onVoicePlayerAction(VoicePlayerTagInterface uri, VoicePlayerAction action) {
        switch (action) {
            // On start: tell the listener the uri tag, show the notice with the nickname and
            // formatted start time, post a start-play event carrying the avatar and the player's
            // tag, then report the play to the server by room id.
            case kStart: {
                if (null != startListener) {
                    startListener.onRecordStart(uri.getUriTag());
                }

                VoiceNotifyViewController.getInstance()
                        .show(context.getString(R.string.y0, order.userInfo().getNickname()),
                                GeneralTimeUtil.formatTime(order.startTime()), binding.voiceOrderView.getUriTag());

                Event event = new Event(VoicePlayer.EventType.kStartPlay);
                event.setData(new VoicePlayer.VoiceMessage(order.userInfo().getAvatarUrl(),
                        context.getString(R.string.x0),
                        binding.voiceOrderView.getUriTag(), 0));
                EventBus.getDefault().post(event);
                reportAudioPlay(order.getRoomId());
            }
            break;
            case kPause:
            // Pause and continue only refresh the notice; they neither repost the start event nor
            // report another play.
            case kContinue: {
                VoiceNotifyViewController.getInstance()
                        .show(context.getString(R.string.y0, order.userInfo().getNickname()),
                                GeneralTimeUtil.formatTime(order.startTime()), binding.voiceOrderView.getUriTag());
            }
            break;
            case kStop:
                // Stop hides the notice; other actions fall through to default and change nothing.
                VoiceNotifyViewController.getInstance().dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Set on the feedback view in bind only when the order has a feedback link; opens that link in
     * the web view route, then selects the order in the view model.
     */
    @SensorsDataInstrumented
    private void openFeedback(View v) {
        ARouter.getInstance().build("/webview/web/webview")
                .withString("url", order.getFeedBackLink())
                .navigation();
        notifyViewModel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Set on the badge in bind only when the order has an evaluation report link; opens it in the
     * web view route the same way as openFeedback.
     */
    @SensorsDataInstrumented
    private void openEvalReport(View v) {
        ARouter.getInstance().build("/webview/web/webview")
                .withString("url", order.getEvalReportLink())
                .navigation();
        notifyViewModel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Writes the translation into the order captured when the request was sent, while
     * updateTranslationView reads this.order. optString returns an empty string when "rs" is
     * missing, which makes the refresh hide the translation box.
     */
    private void onTranslateResult(Order order, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            UMAnalyticsHelper.reportEvent("order_list", "学生评价翻译");
            order.setCommentTranslation(task.result.data.optString("rs"));
            updateTranslationView();
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.errorMessage());
        }
    }

    /**
     * Works as a toggle: an empty translation sends a translate request, a present one is cleared
     * locally without any request.
     */
    @SensorsDataInstrumented
    private void onTranslateClick(View v) {
        if (TextUtils.isEmpty(order.getCommentTranslation())) {
            // Captured in a local so the asynchronous callback updates the order that was shown
            // when the tap happened, even if bind runs again before the reply.
            Order order = this.order;
            String speech = order.comment();
            // 进行翻译
            if (Language.getCurrent() == null && context instanceof Activity) {
                ARouter.getInstance()
                        .build("/rendavel_settings/trans/language")
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            LanguageOperation.translate(context, Language.getCurrent(),
                    speech, (task -> onTranslateResult(order, task)));
        } else {
            UMAnalyticsHelper.reportEvent("order_list", "隐藏学生评价翻译");
            // Clearing to an empty string makes updateTranslationView hide the box and put back
            // the request label.
            order.setCommentTranslation("");
            updateTranslationView();
        }
        notifyViewModel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The profile service is obtained through ARouter navigation and cast; AI-class orders open no
     * profile, but the tap is tracked either way.
     */
    @SensorsDataInstrumented
    private void openTeacherProfile(View v) {
        if (!order.isAiClass()) {
            ((ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation()).openProfile(
                    context, order.userInfo());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Timer trigger for the evaluation countdown; recomputes the text from the order's remaining
     * seconds, which may also stop the timer.
     */
    private void onEvalTimerTrigger() {
        bindCountdown(binding.secondTimer);
    }

    /**
     * Timer trigger for the footer countdown, handled the same way through bindCountdown.
     */
    private void onExpireTimerTrigger() {
        bindCountdown(binding.firstTimer);
    }

    /**
     * Runs before each draw of the first frame's view tree. While commentSet is true,
     * firstCopyableText holds the full comment and secondCopyableText the clipped one; the clipped
     * copy and the label are kept when the full copy is taller by at least one text size. Example:
     * heights 180 and 120 with text size 42 give 60 >= 42, so the clipped copy shows. Returning
     * true lets the draw go ahead.
     */
    private boolean onCommentPreDraw() {
        if (commentSet) {
            int fullHeight = binding.firstCopyableText.getMeasuredHeight();
            int ellipsizedHeight = binding.secondCopyableText.getMeasuredHeight();
            binding.firstCopyableText.setVisibility(View.GONE);
            binding.secondCopyableText.setVisibility(View.VISIBLE);
            if (fullHeight - ellipsizedHeight >= binding.secondCopyableText.getTextSize()) {
                binding.firstText.setVisibility(View.VISIBLE);
                binding.firstText.setText(context.getString(R.string.w0));
                // In this branch commentSet stays true, so the pre-draw pass keeps measuring on
                // later draws.
                commentEllipsized = true;
            } else {
                binding.firstCopyableText.setVisibility(View.VISIBLE);
                binding.secondCopyableText.setVisibility(View.GONE);
                binding.firstText.setVisibility(View.GONE);
                commentEllipsized = false;
                // A comment that fits is settled; measuring it again would relayout every frame.
                commentSet = false;
            }
        }

        return true;
    }

    /**
     * Tap on the label: shows the full copy, hides the clipped copy and the label, and clears
     * commentSet so the pre-draw pass does not clip it again.
     */
    @SensorsDataInstrumented
    private void collapseComment(View v) {
        commentSet = false;
        binding.firstCopyableText.setVisibility(View.VISIBLE);
        binding.secondCopyableText.setVisibility(View.GONE);
        binding.firstText.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void collapseCommentIfEllipsized(View v) {
        if (commentEllipsized) {
            commentSet = false;
            binding.secondCopyableText.setVisibility(View.GONE);
            binding.firstCopyableText.setVisibility(View.VISIBLE);
            binding.firstText.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void expandComment(View v) {
        binding.secondCopyableText.setVisibility(View.VISIBLE);
        binding.firstCopyableText.setVisibility(View.GONE);
        binding.firstText.setVisibility(View.VISIBLE);
        binding.firstText.setText(context.getString(R.string.w0));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same measurement as onCommentPreDraw for the reply pair: thirdText holds the full reply,
     * fourthText the clipped one and secondText the label.
     */
    private boolean onReplyPreDraw() {
        if (replySet) {
            int fullHeight = binding.thirdText.getMeasuredHeight();
            int ellipsizedHeight = binding.fourthText.getMeasuredHeight();
            binding.thirdText.setVisibility(View.GONE);
            binding.fourthText.setVisibility(View.VISIBLE);
            if (fullHeight - ellipsizedHeight >= binding.fourthText.getTextSize()) {
                binding.secondText.setVisibility(View.VISIBLE);
                binding.secondText.setText(context.getString(R.string.w0));
                replyEllipsized = true;
            } else {
                binding.thirdText.setVisibility(View.VISIBLE);
                binding.fourthText.setVisibility(View.GONE);
                binding.secondText.setVisibility(View.GONE);
                replyEllipsized = false;
                replySet = false;
            }
        }

        return true;
    }

    /**
     * Label tap for the reply: shows the full copy and clears replySet so the pre-draw pass stops
     * clipping it.
     */
    @SensorsDataInstrumented
    private void collapseReply(View v) {
        replySet = false;
        binding.thirdText.setVisibility(View.VISIBLE);
        binding.fourthText.setVisibility(View.GONE);
        binding.secondText.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void collapseReplyIfEllipsized(View v) {
        if (replyEllipsized) {
            replySet = false;
            binding.fourthText.setVisibility(View.GONE);
            binding.thirdText.setVisibility(View.VISIBLE);
            binding.secondText.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void expandReply(View v) {
        binding.fourthText.setVisibility(View.VISIBLE);
        binding.thirdText.setVisibility(View.GONE);
        binding.secondText.setVisibility(View.VISIBLE);
        binding.secondText.setText(context.getString(R.string.w0));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reports the analytics label for the chosen direction, then sends the order id and the new
     * flag; the lambda captures opened so the callback knows which toast to show and which value
     * to store.
     */
    private void setRecordOpened(boolean opened) {
        if (opened) {
            UMAnalyticsHelper.reportEvent("order_list", "点击\"在老师详情展示\"");
        } else {
            UMAnalyticsHelper.reportEvent("order_list", "点击\"取消在老师详情展示\"");
        }
        new HttpTaskBuilder("/order/setrecordstatus")
                .addParam("order_id", order.id())
                .addParam("openrecord", opened)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener((task -> onRecordStatusResult(opened, task)))
                .execute();
    }

    /**
     * Marks this holder's current order as selected in the shared view model; does nothing when no
     * view model was obtained.
     */
    private void notifyViewModel() {
        if (null != viewModel) {
            viewModel.setSelectedOrder(order);
        }
    }

    /**
     * Sends the room id with a fixed from value of 1 and sets no listener, so a failed report is
     * not shown to the user.
     */
    private void reportAudioPlay(long roomID) {
        new HttpTaskBuilder("/rtcrecord/audioplay")
                .addParam("roomid", roomID)
                .addParam("from", 1)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .execute();
    }

    /**
     * Puts the same text in both copies and makes both visible so the next pre-draw pass can
     * compare their heights; setting commentSet is what arms that pass.
     */
    private void showComment(String comment) {
        commentSet = true;
        binding.secondCopyableText.setVisibility(View.VISIBLE);
        binding.firstCopyableText.setVisibility(View.VISIBLE);
        binding.secondCopyableText.setText(comment);
        binding.firstCopyableText.setText(comment);
    }

    /**
     * Reply counterpart of showComment: fills both reply copies and arms onReplyPreDraw through
     * replySet.
     */
    private void showReply(String reply) {
        replySet = true;
        binding.fourthText.setVisibility(View.VISIBLE);
        binding.thirdText.setVisibility(View.VISIBLE);
        binding.fourthText.setText(reply);
        binding.thirdText.setText(reply);
    }

    /**
     * TextUtils.isEmpty treats null and empty alike: either hides the translation box and sets the
     * request label; any text shows the box with that text and switches the label.
     */
    private void updateTranslationView() {
        if (TextUtils.isEmpty(order.getCommentTranslation())) {
            binding.sixthRelative.setVisibility(View.GONE);
            binding.eighthText.setText(R.string.V);
        } else {
            binding.sixthRelative.setVisibility(View.VISIBLE);
            binding.eighthText.setText(R.string.W);
            binding.sixthText.setText(order.getCommentTranslation());
        }
    }

    /**
     * Runs once from the constructor. The pre-draw listeners sit on each frame's view tree
     * observer and run on every draw of that tree, so the set flags are what keep them from
     * measuring again and again.
     */
    private void bindClickListeners() {
        binding.firstImage.setOnClickListener(this);
        binding.thirdButton.setOnClickListener(this);
        binding.secondButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);
        binding.fourthButton.setOnClickListener(this);
        binding.secondOrderView.setOnClickListener(this);
        binding.firstOrderView.setOnClickListener(this);
        binding.thirteenthText.setOnClickListener(this);
        binding.thirdFrame.setOnClickListener(this);
        binding.twentyFirstText.setOnClickListener(this);
        binding.eighthText.setOnClickListener(this::onTranslateClick);
        binding.firstFrame.getViewTreeObserver().addOnPreDrawListener(this::onCommentPreDraw);
        binding.firstText.setOnClickListener(this::collapseComment);
        binding.secondCopyableText.setOnClickListener(this::collapseCommentIfEllipsized);
        binding.firstCopyableText.setOnClickListener(this::expandComment);
        binding.secondFrame.getViewTreeObserver().addOnPreDrawListener(this::onReplyPreDraw);
        binding.secondText.setOnClickListener(this::collapseReply);
        binding.fourthText.setOnClickListener(this::collapseReplyIfEllipsized);
        binding.thirdText.setOnClickListener(this::expandReply);
        binding.secondImage.setOnClickListener(this::openTeacherProfile);
        // Both timers get interval 60 and, on each trigger, re-render through bindCountdown.
        binding.secondTimer.setTimerInterval(60);
        binding.secondTimer.setOnTimerTrigger(this::onEvalTimerTrigger);
        binding.firstTimer.setTimerInterval(60);
        binding.firstTimer.setOnTimerTrigger(this::onExpireTimerTrigger);
    }

    /**
     * Called from bind and from both timer triggers, so each trigger reads order.leftSeconds()
     * again. Zero or negative seconds show the fixed expired text and stop the timer; otherwise
     * the remaining time is formatted and the timer started.
     */
    private void bindCountdown(TimerTextView timer) {
        if (null == timer) {
            return;
        }
        if (order.leftSeconds() <= 0) {
            timer.setText(R.string.u0);
            timer.stop();
        } else {
            setCountdownText(timer, order.leftSeconds());
            timer.start();
        }
    }

    /**
     * 删除录音动作
     */
    private void deleteAudioRecord() {
        // Posts the order id; onDeleteRecordResult handles the reply.
        new HttpTaskBuilder("/order/audio/del")
                .addParam("order_id", order.id())
                .setListener((this::onDeleteRecordResult))
                .execute();
    }

    /**
     * Must run before any interaction, and again for each order the reused views should show;
     * every section is recomputed from the order passed in.
     */
    @SuppressLint("SetTextI18n")
    public void bind(Order order) {
        this.order = order;
        // The student quote row is hidden when its content is empty; when a keyword is also
        // present, it is colored inside the content.
        if (TextUtils.isEmpty(order.getStusaidcontent())) {
            binding.firstLinear.setVisibility(View.GONE);
        } else {
            binding.firstLinear.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(this.order.getStusaidwordcn())) {
                binding.twentiethText.setText(this.order.getStusaidcontent());
            } else {
                binding.twentiethText.setText(SpanUtils.getColoredText(
                        this.order.getStusaidcontent().indexOf(this.order.getStusaidwordcn()),
                        this.order.getStusaidwordcn().length(), this.order.getStusaidcontent(),
                        ResourcesUtils.getColor(this.context, R.color.g)));
            }
        }

        binding.fifteenthText.setText(order.getLessonTitle());
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(order.userInfo().getAvatarUrl(), binding.secondImage,
                R.drawable.n);
        binding.sixteenthText.setText(order.getStudentName());
        // An empty course name falls back to a fixed resource string.
        if (TextUtils.isEmpty(order.getCourseName())) {
            binding.ninthText.setText(context.getString(R.string.b));
        } else {
            binding.ninthText.setText(order.getCourseName());
        }
        binding.tenthText.setText(GeneralTimeUtil.formatDate(context, order.startTime()));

        // The single-class mark shows for single-class orders that are not free trials.
        if (this.order.getCourseType() == CourseType.kSingleClass && this.order.getOrderType() != OrderType.kFreeTrial) {
            binding.singleClassMark.setVisibility(View.VISIBLE);
        } else {
            binding.singleClassMark.setVisibility(View.GONE);
        }
        // Without audio, the plain duration text replaces the player; with audio, the player takes
        // its place and shows its own duration except for single classes.
        if (TextUtils.isEmpty(order.audioUrl())) {
            binding.eleventhText.setText(FormatUtils.formatDuration(order.durationSecs()));
            binding.eleventhText.setVisibility(View.VISIBLE);
            binding.voiceOrderView.setVisibility(View.GONE);
        } else {
            binding.voiceOrderView.setVisibility(View.VISIBLE);
            binding.voiceOrderView.setDurationVisible(this.order.getCourseType() != CourseType.kSingleClass);
            binding.voiceOrderView.setAudio(order.audioUrl(), order.durationSecs());
            binding.eleventhText.setVisibility(View.GONE);
            binding.voiceOrderView.setOnVoicePlayerActionListener(this::onVoicePlayerAction);

        }

        // A preview wins over courseware: a nonzero previewId selects the first style even when a
        // courseware id is also set; with neither, the button is hidden.
        if (0 != this.order.previewId()) {
            binding.firstOrderView.setVisibility(View.VISIBLE);
            binding.firstOrderView.setTitle(context.getString(R.string.b0));
            binding.firstOrderView.setTextColor(ResourcesUtils.getColor(context, R.color.c));
            binding.firstOrderView.setIcon(BitmapUtil.getDrawable(context, R.drawable.u));
        } else if (0 != this.order.getCourseWareId()) {
            binding.firstOrderView.setVisibility(View.VISIBLE);
            binding.firstOrderView.setTitle(context.getString(R.string.P));
            binding.firstOrderView.setTextColor(ResourcesUtils.getColor(context, R.color.h));
            binding.firstOrderView.setIcon(BitmapUtil.getDrawable(context, R.drawable.t));
        } else {
            binding.firstOrderView.setVisibility(View.GONE);
        }

        // The replay button shows for single classes whose video status is anything but kNon;
        // onClick then tells success apart from transcoding.
        if (CourseType.kSingleClass == this.order.getCourseType() && VideoStatus.kNon != this.order.getVideoStatus()) {
            binding.secondOrderView.setVisibility(View.VISIBLE);
            binding.secondOrderView.setTitle(context.getString(R.string.m0));
            binding.secondOrderView.setTextColor(ResourcesUtils.getColor(context, R.color.g));
            binding.secondOrderView.setIcon(BitmapUtil.getDrawable(context, R.drawable.s));
        } else {
            binding.secondOrderView.setVisibility(View.GONE);
        }

        // Official and ordinary classes always show the third tag style; other types hide the tag
        // when the course id is 0, and otherwise pick a style by whether the type is kOfficial or
        // kSingleClass.
        CourseType classType = order.getCourseType();
        if (classType != CourseType.kOfficialClass && classType != CourseType.kOrdinaryClass) {
            if (0 == order.getCourseId()) {
                binding.seventeenthText.setVisibility(View.GONE);
            } else {
                binding.seventeenthText.setVisibility(View.VISIBLE);
                if (classType != CourseType.kOfficial && classType != CourseType.kSingleClass) {
                    binding.seventeenthText.setBackgroundResource(R.drawable.h);
                    binding.seventeenthText.setTextColor(ResourcesUtils.getColor(context, R.color.d));
                    binding.seventeenthText.setText(context.getString(R.string.u));
                } else {
                    binding.seventeenthText.setBackgroundResource(R.drawable.i);
                    binding.seventeenthText.setTextColor(ResourcesUtils.getColor(context, R.color.g));
                    binding.seventeenthText.setText(context.getString(R.string.t));
                }
            }
        } else {
            binding.seventeenthText.setVisibility(View.VISIBLE);
            binding.seventeenthText.setBackgroundResource(R.drawable.f);
            binding.seventeenthText.setTextColor(ResourcesUtils.getColor(context, R.color.c));
            binding.seventeenthText.setText(R.string.q);
        }

        // Assessment and free-trial orders use the action layout and hide the footer; other order
        // types hide the action and extra layouts and may use the footer.
        if (OrderType.kAssessment == this.order.getOrderType() || OrderType.kFreeTrial == this.order.getOrderType()) {
            binding.footerLayout.setVisibility(View.GONE);
            binding.actionLayout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(this.order.getFeedBackLink())) {
                binding.extraLayout.setVisibility(View.GONE);
                // Hiding the row also removes its listener, so feedback cannot be opened for an
                // order without a link.
                binding.twelfthText.setOnClickListener(null);
            } else {
                binding.extraLayout.setVisibility(View.VISIBLE);
                binding.twelfthText.setOnClickListener(this::openFeedback);
            }

            // An empty report link hides the action layout again, overriding the visibility set
            // above, and stops the countdown.
            if (TextUtils.isEmpty(this.order.getEvalReportLink())) {
                binding.actionLayout.setVisibility(View.GONE);
                binding.secondTimer.stop();
                binding.badgeFrame.setOnClickListener(null);
            } else {
                binding.actionLayout.setVisibility(View.VISIBLE);
                if (this.order.getOrderType() == OrderType.kFreeTrial) {
                    binding.eighteenthText.setText(R.string.l0);
                } else {
                    binding.eighteenthText.setText(R.string.N);
                }

                // A handled report gets a static style and no countdown; an unhandled one counts
                // down only when showExpire is true.
                if (this.order.isReporterTreated()) {
                    binding.secondTimer.setText("");
                    binding.secondTimer.stop();
                    binding.twentyFifthText.setText(R.string.O);
                    binding.twentyFifthText.setTextColor(ResourcesUtils.getColor(context, R.color.g));
                    binding.twentyFifthText.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtils.getDrawable(context, R.drawable.o), null, null, null);
                    binding.badgeFrame.setBackgroundResource(R.drawable.e);
                } else {
                    binding.twentyFifthText.setText(R.string.k0);
                    binding.twentyFifthText.setTextColor(ResourcesUtils.getColor(context, R.color.d));
                    binding.twentyFifthText.setCompoundDrawablesWithIntrinsicBounds(BitmapUtil.getDrawable(context, R.drawable.r), null, null, null);
                    binding.badgeFrame.setBackgroundResource(R.drawable.g);
                    if (this.order.showExpire()) {
                        bindCountdown(binding.secondTimer);
                    } else {
                        binding.secondTimer.setText("");
                        binding.secondTimer.stop();
                    }
                }
                binding.badgeFrame.setOnClickListener(this::openEvalReport);
            }
        } else {
            binding.actionLayout.setVisibility(View.GONE);
            binding.extraLayout.setVisibility(View.GONE);

            // A non-empty report route takes precedence over duration: the button gets a fixed
            // text and style and the countdown is cleared and stopped.
            if (!TextUtils.isEmpty(order.getReportRoute())) {
                binding.footerLayout.setVisibility(View.VISIBLE);
                binding.priceLayout.setVisibility(View.VISIBLE);
                binding.firstTimer.setText("");
                binding.firstTimer.stop();
                binding.thirdButton.setText(context.getString(R.string.Z));
                binding.thirdButton.setTextColor(ResourcesUtils.getColor(context, R.color.g));
                Drawable drawable = ResourcesUtils.getDrawable(context, R.drawable.o);
                // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds
                // variant, so the drawable is first sized to its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                binding.thirdButton.setCompoundDrawables(drawable, null, null, null);
                binding.thirdButton.setBackgroundResource(R.drawable.e);

            } else {
                // Without a report route, the footer shows only for lessons of at least 60
                // seconds; 59 s hides it and stops the timer, 60 s shows it.
                if (this.order.durationSecs() >= 60) {
                    binding.footerLayout.setVisibility(View.VISIBLE);
                    binding.priceLayout.setVisibility(View.VISIBLE);
                    // Clickable is set back to true first because the reused button may still be
                    // unclickable from a gray order bound earlier.
                    binding.thirdButton.setClickable(true);
                    binding.thirdButton.setTextColor(ResourcesUtils.getColor(context, R.color.g));
                    Drawable drawable = ResourcesUtils.getDrawable(context, R.drawable.q);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    binding.thirdButton.setCompoundDrawables(drawable, null, null, null);
                    binding.thirdButton.setBackgroundResource(R.drawable.e);
                    if (CourseType.kSingleClass == this.order.getCourseType()) {
                        binding.thirdButton.setText(context.getString(R.string.Y));
                        // A gray single-class order makes the button unclickable with gray styling
                        // and no countdown; otherwise the countdown depends on showExpire.
                        if (this.order.isIsgray()) {
                            binding.thirdButton.setClickable(false);
                            binding.thirdButton.setBackgroundResource(R.drawable.c);
                            Drawable drawableGray = ResourcesUtils.getDrawable(context, R.drawable.p);
                            drawableGray.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            binding.thirdButton.setCompoundDrawables(drawableGray, null, null, null);
                            binding.thirdButton.setTextColor(ResourcesUtils.getColor(context, R.color.a));
                            binding.firstTimer.setText("");
                            binding.firstTimer.stop();
                        } else {
                            if (this.order.showExpire()) {
                                bindCountdown(binding.firstTimer);
                            } else {
                                binding.firstTimer.setText("");
                                binding.firstTimer.stop();
                            }
                        }

                    } else {
                        // Non-single classes get a different button text and never a countdown.
                        binding.thirdButton.setText(context.getString(R.string.M));
                        binding.firstTimer.setText("");
                        binding.firstTimer.stop();
                    }
                } else {
                    binding.footerLayout.setVisibility(View.GONE);
                    binding.firstTimer.stop();
                }
            }
        }

        // The homework box shows when there is a picture book product id above 0, a task route or
        // a homework route.
        if (0 < this.order.getPictureBookProductId() || !TextUtils.isEmpty(this.order.getTaskRoute()) ||
                !TextUtils.isEmpty(this.order.getHomeWorkRoute())) {
            binding.thirdBox.setVisibility(View.VISIBLE);
            if (this.order.homeworkFinished()) {
                // The correct rate is formatted into the string and a literal "%" is appended
                // after it.
                binding.fourteenthText.setText(context.getString(R.string.R,
                        order.getCorrrate()) + "%");
                // Only finished homework distinguishes handled from unhandled; unfinished homework
                // gets its own fixed texts.
                if (this.order.isTaskTreated()) {
                    binding.thirteenthText.setText(R.string.S);
                } else {
                    binding.thirteenthText.setText(R.string.T);
                }
            } else {
                binding.fourteenthText.setText(R.string.U);
                binding.thirteenthText.setText(R.string.c0);
            }
        } else {
            binding.thirdBox.setVisibility(View.GONE);
        }

        binding.eighthText.setVisibility(View.VISIBLE);
        // With a comment, the comment block shows and its text is armed for measuring; without
        // one, the whole block is hidden.
        if (!TextUtils.isEmpty(order.comment())) {
            binding.firstRelative.setVisibility(View.VISIBLE);
            binding.firstButton.setVisibility(View.GONE);
            binding.secondButton.setVisibility(View.GONE);
            binding.seventhText.setText(context.getString(R.string.g0));
            showComment(order.comment());

            binding.thirdRelative.setVisibility(View.VISIBLE);
            binding.fourthButton.setVisibility(View.GONE);
            binding.fourthRelative.setVisibility(View.GONE);
            binding.secondFrame.setVisibility(View.GONE);
            // No reply yet shows the reply button and a plain background; a reply shows the reply
            // frame with the text formatted through a resource string and armed for measuring.
            if (TextUtils.isEmpty(order.commentReply())) {
                binding.fourthButton.setVisibility(View.VISIBLE);
                binding.thirdRelative.setBackgroundResource(R.color.m);
            } else {
                binding.fourthRelative.setVisibility(View.VISIBLE);
                binding.secondFrame.setVisibility(View.VISIBLE);
                binding.thirdRelative.setBackgroundResource(R.drawable.a);
                showReply(context.getString(R.string.n0, order.commentReply()));
            }

            // Refreshes from the translation stored on the order, so a translation fetched earlier
            // is shown again after rebinding.
            updateTranslationView();
        } else {
            binding.firstRelative.setVisibility(View.GONE);
        }

        // A null teaching mark hides the score row; otherwise ischeck 0 shows the unchecked
        // indicator and one button style, and any other value the other style.
        TeachingMark teachingMark = this.order.getTeachingMark();
        if (null != teachingMark) {
            binding.thirdLinear.setVisibility(View.VISIBLE);
            binding.twentySecondText.setText(context.getString(R.string.h0,
                    String.valueOf(teachingMark.getTotalscore())));
            if (0 == teachingMark.getIscheck()) {
                binding.markUncheckedView.setVisibility(View.VISIBLE);
                binding.twentyFirstText.setText(context.getString(R.string.i0));
                binding.twentyFirstText.setTextColor(ResourcesUtils.getColor(context, R.color.b));
                binding.twentyFirstText.setBackgroundResource(R.drawable.d);
            } else {
                binding.markUncheckedView.setVisibility(View.GONE);
                binding.twentyFirstText.setText(context.getString(R.string.j0));
                binding.twentyFirstText.setTextColor(ResourcesUtils.getColor(context, R.color.m));
                binding.twentyFirstText.setBackgroundResource(R.drawable.b);
            }
        } else {
            binding.thirdLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the start notifications.
     */
    public void setStartListener(OrderRecordStartListener l) {
        this.startListener = l;
    }

    /**
     * Shared handler for the views registered with this; each branch is keyed on view id, and
     * apart from the early return for a report route, all paths end with notifyViewModel and click
     * tracking.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the mark URL only when a mark with a non-empty URL exists; notifyViewModel runs
        // here and again at the end.
        if (id == R.id.p0) {
            TeachingMark teachingMark = this.order.getTeachingMark();
            if (null != teachingMark && !TextUtils.isEmpty(teachingMark.getMark_url())) {
                RouterConstants.INSTANCE.openRoute((Activity) context,
                        teachingMark.getMark_url(), new Param());
                notifyViewModel();
            }
        } else if (id == R.id.t) {
            UMAnalyticsHelper.reportEvent("order_list", "点击更多按钮");
            // Builds a sheet with one item, id 3, and passes the chosen id to onMoreItemSelected.
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(3, context.getString(R.string.s)));
            XCEditSheet.show((Activity) context, null, items, this::onMoreItemSelected);
        } else if (id == R.id.f) {
            // Single classes try the report route first, returning early and skipping
            // notifyViewModel, then the order's own route, then the student rating screen with the
            // order serialized; other types open the advice screen.
            if (order.getCourseType() == CourseType.kSingleClass) {
                if (!TextUtils.isEmpty(order.getReportRoute())) {
                    RouterConstants.INSTANCE.openRoute((Activity) context, order.getReportRoute(), new Param());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (!TextUtils.isEmpty(order.getRoute())) {
                    RouterConstants.INSTANCE.openRoute((Activity) context, order.getRoute(),  new Param());
                } else {
                    ARouter.getInstance().build("/rating/official/student")
                            .withSerializable("order", order)
                            .navigation();
                }
            } else {
                AdviceActivity.open(context, order, "");
            }
        } else if (id == R.id.h) {
            UMAnalyticsHelper.reportEvent(this.analyticsEventId, this.analyticsEventLabel);
        } else if (id == R.id.g) {
            UMAnalyticsHelper.reportEvent(this.analyticsEventId, this.analyticsEventLabel);
        } else if (id == R.id.i) {
            UMAnalyticsHelper.reportEvent("order_list", "点击回复学生评论");
            ReplyActivity.openReply(context, order.id());
        } else if (id == R.id.e) {
            UMAnalyticsHelper.reportEvent("order_list", "点击回放按钮");
            // Replay opens the classroom in playback mode only when the video status is kSuccess;
            // transcoding shows a toast and any other status does nothing.
            if (order.getVideoStatus() == VideoStatus.kSuccess) {
                Param param = new Param();
                param.put("lessonId", order.getLessonId());
                param.put("roomId", order.getRoomId());
                param.put("orderId", order.id());
                param.put("classroomVersion", order.getClassType());
                param.put("rtcVersion", order.getRtcVersion());
                param.put("playback", true);
                param.put("courseName", order.getName());
                param.put("peerAvatar", order.userInfo() == null ? "" : order.userInfo().getAvatarUrl());
                // Any class type other than 1 maps to classroomType 0; for example 2 gives 0.
                param.put("classroomType", order.getClassType() == 1 ? 1 : 0);
                RouterConstants.INSTANCE.openRoute((Activity) context,
                        "/classroom/service/open/classroom",
                        param);
            } else if (order.getVideoStatus() == VideoStatus.kTransCoding) {
                RendavelToastUtils.INSTANCE.showToast(R.string.r0);
            }
        } else if (id == R.id.b) {
            UMAnalyticsHelper.reportEvent("order_list", "课件按钮点击");
            // The progress HUD is shown only for an Activity context, then the courseware viewer
            // is opened with the courseware id.
            if (context instanceof Activity) {
                XCProgressHUD.show((Activity) context);
            }

            Param param = new Param();
            param.put("coursewareid", order.getCourseWareId());
            RouterConstants.INSTANCE.openRoute((Activity) context, "/courseware/view", param);
        } else if (id == R.id.c0) {
            // Finished but unhandled homework is marked handled on the server first; success
            // updates the order and label in place. Navigation below does not wait for that reply.
            if (order.homeworkFinished() && !order.isTaskTreated()) {
                OrderOperation.treatHomework(context, order.id(), new OrderOperation.OnTreatHomework() {
                    @Override
                    public void onFailed(String s) {
                        RendavelToastUtils.INSTANCE.showToast(s);
                    }

                    @Override
                    public void onSuccess() {
                        order.setTaskTreated();
                        binding.thirteenthText.setText(R.string.S);
                    }
                });
            }

            // Homework click analytics carry the lesson start, level, course, student and teacher
            // ids and names, the current time and the correct rate.
            HashMap<String, Object> map = new HashMap<>();
            map.put("time_start", order.startTime());
            map.put("level", order.getLevel());
            map.put("course_title", order.getCourseName());
            map.put("stu_id", order.userInfo().getId());
            map.put("stu_name", order.userInfo().getNickname());
            map.put("tea_id", AccountImpl.instance().getUserId());
            map.put("tea_name", AccountImpl.instance().getNickName());
            map.put("current_time", System.currentTimeMillis());
            map.put("accuracy", order.getCorrrate());
            UMAnalyticsHelper.reportEventWithParams(context, "order_list", "monitor_homeworkclick", map);
            // Route preference: homework route, then task route, then the picture book pages when
            // a book with a positive id exists; otherwise nothing opens.
            if (!TextUtils.isEmpty(order.getHomeWorkRoute()) &&
                    context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) context, order.getHomeWorkRoute(), new Param());
            } else if (!TextUtils.isEmpty(order.getTaskRoute()) &&
                    context instanceof Activity) {
                RouterConstants.INSTANCE.openRoute((Activity) context, order.getTaskRoute(), new Param());
            } else {
                PictureBook book = order.getPictureBook();
                if (book != null && book.getBookId() > 0) {
                    PictureBookPagesActivity.openPages(context, order.getPictureBookProductId(),
                            book.getOrientation(), 0);
                }
            }
        } else if (id == R.id.p) {
            // Opens the student report screen with the student info and lesson id.
            Param param = new Param();
            param.put("student", order.userInfo());
            param.put("lesson_id", order.getLessonId());
            RouterConstants.INSTANCE.openRoute((Activity) context,
                    "/report/activity/student", param);
        }

        notifyViewModel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The inflated root, which the caller attaches to its parent since inflation used none.
     */
    public View getRootView() {
        return binding.getRoot();
    }
}
