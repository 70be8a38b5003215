/*
 * Asks for confirmation before removing a member from a live room, with the title, message and
 * button text in Chinese or English depending on the platform language. Only when the user
 * confirms is a kick request sent, carrying the live id as "lid" and the member id as "opuid". The
 * caller's listener receives the result, and the request is tied to the activity's lifecycle.
 */
package com.obvalia.live.common.roombase.message.operation;

import android.app.Activity;

import cn.cydevex.ui.widget.SDAlertDlg;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectBroadcastingOperation {

    public static void showRemoveConfirmDialog(final Activity activity, final long liveId, final long opuid, final HttpTask.Listener listener) {
        SDAlertDlg sdAlertDlg = SDAlertDlg.showDlg(
                AndroidPlatformUtil.isChineseLanguage() ? "提示" : "Confirm", AndroidPlatformUtil.isChineseLanguage() ? "移出后对方将永远不能加入该直播间，确认移出？" : "The person will never be able to join the classroom after being removed. Confirm to remove?", activity, isOK -> kickMember(liveId, opuid, activity, listener, isOK));
        // showDlg can return null, in which case the confirm button text is not set.
        if (sdAlertDlg != null) {
            sdAlertDlg.setConfirmText(AndroidPlatformUtil.isChineseLanguage() ? "确认移出" : "Remove");
        }
    }

    private static void kickMember(long liveId, long opuid, Activity activity, HttpTask.Listener listener, boolean isOK) {
        // A cancelled dialog sends no request and never calls the listener.
        if (isOK) {
            JSONObject params = new JSONObject();
            try {
                params.put("lid", liveId);
                params.put("opuid", opuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new HttpTaskBuilder("/ugc/livecast/kick")
                    .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                    .setListener(listener)
                    .setParams(params)
                    .execute();
        }
    }
}
