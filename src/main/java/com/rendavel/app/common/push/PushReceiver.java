/*
 * Receives push-client broadcasts, both statically through onReceive and through a
 * LocalBroadcastManager receiver added by registerDynamicReceiver, and sends both into dispatch.
 * dispatch drops any intent whose "aid" action ID was already seen, so one broadcast arriving on
 * both paths is handled once. It then updates the static connected flag, posts a connect-state
 * event, and routes client-ID, connected and message actions to PushBinder or the message handler.
 * Message IDs are deduplicated separately.
 */
package com.rendavel.app.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.ipalfish.push.client.PushManager;
import cn.ipalfish.push.distribute.PushMessageHandler;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.PushReceiverEventType;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

public class PushReceiver extends BroadcastReceiver {

    private static boolean connected = false;
    /**
     * Both ID sets are static and only ever grow, so IDs are remembered for the life of the
     * process.
     */
    private static final HashSet<Long> handledActionIds = new HashSet<>();
    private static final HashSet<Long> handledMsgIds = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        LogEx.d("StaticReceiver action: " + intent.getAction());
        dispatch(intent);

    }

    private static void handleMessage(long msgId, int dataType, byte[] data) {
        LogEx.d("msgId: " + msgId + ", dataType: " + dataType);
        // add returns false for a repeated ID. The ID is recorded even when dataType is not 2, so
        // later copies are ignored either way.
        if (!handledMsgIds.add(msgId)) {
            return;
        }
        // Only data type 2 is decoded as UTF-8 text and handed on. Other types are dropped.
        if (dataType == 2) {
            String content = new String(data, StandardCharsets.UTF_8);
            PushMessageHandler.handle(BaseApp.getApplication(), content, msgId);
        }
    }

    public static void dispatch(Intent intent) {
        String action = intent.getAction();
        // An intent with no "aid" extra gets 0, so after the first such intent, every later one
        // without it is dropped.
        long actionId = intent.getLongExtra("aid", 0L);

        if (!handledActionIds.add(actionId)) {
            return;
        }

        // Client-ID, connected and message actions all count as signs of a live connection.
        if (PushManager.getActionClientId().equals(action)
                || PushManager.getActionConnected().equals(action)
                || PushManager.getActionMessage().equals(action)) {
            LogEx.d("sIsPushConnected = true");
            connected = true;
        }

        if (PushManager.getActionDisconnected().equals(action)) {
            LogEx.d("sIsPushConnected = false");
            connected = false;
        }

        // Posted for every new action, including ones that left the flag unchanged.
        Event connectStateChange = new Event(PushReceiverEventType.kPushConnectStateChange);

        EventBus.getDefault().post(connectStateChange);

        LogEx.d("action: " + action + ", actionId: " + actionId + ", isPushConnected: " + connected);

        if (PushManager.getActionClientId().equals(action)) {
            String clientId = intent.getStringExtra("client_id");
            PushBinder.getInstance().onClientIdReceived(clientId);
        } else if (PushManager.getActionConnected().equals(action)) {
            // On reconnect, a bind is sent only if the last one did not succeed.
            PushBinder.getInstance().retryBindIfNeeded();
        } else if (PushManager.getActionMessage().equals(action)) {
            // A missing "msg_id" reads as 0 and is deduplicated like any other ID.
            long msgId = intent.getLongExtra("msg_id", 0);
            int dataType = intent.getIntExtra("dt", 0);
            byte[] data = intent.getByteArrayExtra("data");
            handleMessage(msgId, dataType, data);
        }
    }

    private static final BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogEx.d("DynamicReceiver action: " + intent.getAction());
            dispatch(intent);
        }
    };

    /**
     * The filter lists the four actions dispatch acts on. Because registration goes through
     * LocalBroadcastManager, only in-process local broadcasts reach this receiver.
     */
    public static void registerDynamicReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushManager.getActionClientId());
        filter.addAction(PushManager.getActionMessage());
        filter.addAction(PushManager.getActionDisconnected());
        filter.addAction(PushManager.getActionConnected());
        LocalBroadcastManager.getInstance(context).registerReceiver(dynamicReceiver, filter);

    }

    public static boolean isPushConnected() {
        return connected;
    }
}
