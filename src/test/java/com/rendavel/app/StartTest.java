/*
 * Checks the app's start against the server from ServerStandIn.shared(). The Application built
 * from the manifest is the one BaseApp holds, and the splash screen shows its images with the
 * consent dialog on top. The log settings fetched at start are followed by a crash report that
 * reaches the server's logReports rows. Request headers carry one unchanging h_did value.
 */
package com.rendavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ImageView;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.teacher.settings.AccountTestSupport;
import com.rendavel.main.servicer.R;
import com.rendavel.main.servicer.ServicerSplashActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.ServerStandIn;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void appStartsThroughItsApplicationAndTheSplashShowsItsContent() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RendaVelApplication);
        // assertSame compares instances, so a second Application object held by BaseApp would fail
        // here.
        assertSame(app, BaseApp.getApplication());

        ServicerSplashActivity splash =
                Robolectric.buildActivity(ServicerSplashActivity.class).setup().get();
        // Both image views the splash shows under these ids must have a drawable set once setup
        // has run.
        assertNotNull(((ImageView) splash.findViewById(R.id.k)).getDrawable());
        assertNotNull(((ImageView) splash.findViewById(R.id.g)).getDrawable());
        // first start: the privacy consent comes before anything else
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
    }

    @Test
    public void theStartTakesTheServersLogSettingsAndACrashIsReportedAtOnce() throws Exception {
        // the start asks for the log settings half a second in; the seed has crashes (17) reported in real time
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        AccountTestSupport.settle();
        TKLog.logCrash(0, "IllegalStateException", "crash at start", "at StartTest", null);
        // Polls the server's logReports rows until one contains the crash message, which shows the
        // report was sent.
        AccountTestSupport.waitUntil(() -> ServerStandIn.shared().rows("logReports").contains("crash at start"));
    }

    @Test
    public void requestsNameThisDeviceByOneStableId() throws Exception {
        JSONObject first = new JSONObject();
        JSONObject second = new JSONObject();
        // fillHeader writes the header fields into the object it is given, so two fresh objects
        // can be compared.
        HttpEngine.getInstance().fillHeader(first);
        HttpEngine.getInstance().fillHeader(second);
        assertFalse(first.getString("h_did").isEmpty());
        // The value must be non-empty and identical across two calls, not generated again for each
        // request.
        assertEquals(first.getString("h_did"), second.getString("h_did"));
    }
}
