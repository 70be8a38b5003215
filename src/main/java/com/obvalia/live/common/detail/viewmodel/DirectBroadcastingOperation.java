/*
 * Builds a JSON body for each livecast request and sends it through HttpTaskBuilder, binding each
 * task to a lifecycle owner derived from the given context and handing the finished task to the
 * caller's listener. The class keeps no fields, so the calls share no state between them.
 * Enrollment is the one multi-step path: enroll chooses between the coupon dialog and a direct
 * request, enrollWithCoupons sends that request, and handleEnrollResult sends a code 4 failure to
 * a recharge prompt instead of to the listener.
 */
package com.obvalia.live.common.detail.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.live.common.viewmodel.OnBuyDirectBroadcastingRecharge;
import com.obvalia.livebroadcast.R;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback;
import com.obvalia.talk.baseservice.coupon.TradeCouponType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.CouponDialogService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for livecast server calls, each keyed by the lesson id "lid". A JSONException is
 * only printed, and the request is still sent with whatever fields were put.
 */
public class DirectBroadcastingOperation {

    /**
     * Room details are requested with the lesson id and a fixed "rank" of 1.
     */
    public static void getRoomInfo(Context context, long lessonId, HttpTask.Listener listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
            jsonObject.put("rank", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/livecast/get/info")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }

    /**
     * The fixed "party" value of 1 is the same for anchors and viewers. A null streamId leaves
     * "ver" out of the body, because JSONObject.put with a null value removes the key.
     */
    public static void enterRoom(Context context, boolean isAnchor, long lessonId, String streamId, HttpTask.Listener listener) {
        // Anchors and viewers use different enter endpoints. The stream id is sent as "ver".
        String virtualSchool = isAnchor ? "/ugc/livecast/anchor/enter" : "/ugc/livecast/enter";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
            jsonObject.put("party", 1);
            jsonObject.put("ver", streamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder(virtualSchool)
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }

    /**
     * Unlike enterRoom, exit uses a single endpoint for anchors and viewers, and the body holds
     * only the lesson id.
     */
    public static void exitRoom(Context context, long lessonId,
                                HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/livecast/exit")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }

    /**
     * When preparing, or when the coupon service cannot be found through ARouter, this enrolls
     * directly with no coupons and skips the dialog.
     */
    public static void enroll(Activity activity, float vipPrice, boolean preparing,
                              long refund,
                              long lessonId,
                              long seriesId,
                              TradeCouponType tradeCouponType,
                              OnBuyDirectBroadcastingRecharge onBuyP2PVideoRecharge,
                              HttpTask.Listener listener) {
        // Preparing skips the ARouter lookup entirely and passes a fresh empty array, which
        // enrollWithCoupons turns into [0] before sending.
        if (preparing) {
            enrollWithCoupons(activity, refund, lessonId, new JSONArray(), listener);
        } else {
            // navigation() on this path returns either the registered service, cast here to
            // CouponDialogService, or null, and null selects the direct enrollment below.
            CouponDialogService service = (CouponDialogService) ARouter.getInstance().build("/pay/sercive/coupon/dialog").navigation();
            if (service != null) {
                // The dialog gets the price, the series id and the coupon type, but not the lesson
                // id, the refund value or the listener.
                service.showCouponDialog(activity, activity.getString(R.string.r), vipPrice, false, seriesId, tradeCouponType, new CouponDialogCallback() {
                });
            } else {
                enrollWithCoupons(activity, refund, lessonId, new JSONArray(), listener);
            }
        }
    }

    private static void enrollWithCoupons(Activity activity, long refund, long lessonId,
                                          JSONArray coupons, HttpTask.Listener listener) {
        JSONObject req = new JSONObject();
        try {
            req.put("lid", lessonId);
            // The refund argument goes out under the key "refer".
            req.put("refer", refund);
            // An empty coupon list is sent as a single 0 rather than as []. The caller's array is
            // modified in place.
            if (coupons.length() == 0) {
                coupons.put(0);
            }
            req.put("coupons", coupons);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The caller's listener is wrapped, so handleEnrollResult sees every result first and can
        // hold back a code 4 failure.
        new HttpTaskBuilder("/ugc/livecast/enroll")
                .setParams(req)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                .setListener(httpTask -> handleEnrollResult(listener, activity, httpTask))
                .execute();
    }

    /**
     * Success and every failure except code 4 go to the listener. For code 4 the listener is not
     * called; the user is offered a recharge instead.
     */
    private static void handleEnrollResult(HttpTask.Listener listener, Activity activity, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        // Success and non-4 failures reach the same listener, so it must read httpTask.result
        // itself to tell them apart.
        if (result.success) {
            listener.onTaskFinish(httpTask);
        } else {
            if (result.errorCode == 4) { //余额不足
                // The server's error message becomes the dialog text, and the dialog's boolean
                // answer is passed straight to showRechargeActivity.
                SDAlertDlg dialog = SDAlertDlg.showDlg(result.errorMessage(), activity, key -> showRechargeActivity(key));
                // showDlg can return null, and in that case the cancel and confirm labels and the
                // confirm colour are not set.
                if (dialog != null) {
                    dialog.setCancelText(activity.getString(R.string.f))
                            .setConfirmText(activity.getString(R.string.s0))
                            .setConfirmColor(R.color.f);
                }
            } else {
                listener.onTaskFinish(httpTask);
            }
        }
    }

    /**
     * Opens recharge only on a positive choice. NEW_TASK allows starting without an Activity
     * context, and CLEAR_TOP reuses an existing instance.
     */
    private static void showRechargeActivity(boolean showRecharge) {
        if (showRecharge) {
            // No extras are attached, so the recharge screen opens without any amount or lesson
            // context.
            ARouter.getInstance().build("/pay/recharge/activity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();
        }
    }

    /**
     * Starting a broadcast sends only the lesson id, the same body shape as exitRoom and stopRoom.
     */
    public static void startRoom(Context context, long lessonId,
                                 HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the listener is set before the lifecycle owner, unlike the other requests. The call
        // is the same either way.
        new HttpTaskBuilder("/ugc/livecast/start")
                .setParams(jsonObject)
                .setListener(listener)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .execute();
    }

    /**
     * Stopping a broadcast sends only the lesson id, just as startRoom does.
     */
    public static void stopRoom(Context context, long lessonId,
                                HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/livecast/stop")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }

    /**
     * The reason is sent only when non-empty.
     */
    public static void heartbeatAnchor(Context context, long lessonId, int cmd,
                                       String usd,
                                       HttpTask.Listener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
            // The cmd argument is sent as "state". Its allowed values are set by the callers, and
            // this method does not check them.
            jsonObject.put("state", cmd);
            // TextUtils.isEmpty is true for both null and "", so in either case the body has no
            // "reason" key.
            if (!TextUtils.isEmpty(usd)) {
                jsonObject.put("reason", usd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/livecast/heartanchor")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }

    /**
     * Viewer heartbeat carries only lesson and state, with no reason field.
     */
    public static void heartbeatUser(Context context, long lessonId, int cmd,
                                     HttpTask.Listener listener) {
        // The body is the same as the anchor heartbeat's, minus the optional reason.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lid", lessonId);
            jsonObject.put("state", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Viewer heartbeats use a separate endpoint from anchor heartbeats, even though the lesson
        // and state fields are the same.
        new HttpTaskBuilder("/ugc/livecast/heartuser")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(listener)
                .execute();
    }
}
