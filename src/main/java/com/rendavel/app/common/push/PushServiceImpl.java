package com.rendavel.app.common.push;

import android.app.Application;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.service.CallManagerService;
import com.obvalia.talk.baseservice.service.PushService;

/**
 * The app's push: at init the in-process receiver of the push client, the binding of the push id
 * to the account and the push handlers (notifications, popups) are set up.
 */
@Route(path = "/app_common/service/push")
public class PushServiceImpl implements PushService {

    private boolean initialized;

    @Override
    public void init(Context context) {
    }

    /** Runs at every start of the push client; sets up once. */
    @Override
    public void init(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        PushReceiver.registerDynamicReceiver(app);
        PushBinder.getInstance().registerListeners();
        PushMessageManager.INSTANCE.registerHandlers();
    }

    /** The session is gone: the push id is unbound, and bound again at the next login. */
    @Override
    public void unregisterPush() {
        PushBinder.getInstance().beforeLogout(() -> {
        });
    }

    @Override
    public boolean isPushEnabled() {
        return NotificationManagerCompat.from(BaseApp.getApplication()).areNotificationsEnabled();
    }

    @Override
    public boolean isCalling() {
        CallManagerService service =
                (CallManagerService) ARouter.getInstance().build("/freetalk/service/call/manager").navigation();
        return null != service && null != service.getCurrentSession();
    }
}
