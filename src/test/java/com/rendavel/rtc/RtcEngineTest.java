/*
 * Checks the RTC layer against the Agora and Zego engines the factory builds by type: lookup, the
 * endpoint info's SDK entry, a join, peer and leave cycle, a leave in the wrong state, SDK log
 * upload and the face render provider route. Engines report to one Events object that is both the
 * event handler and the per-call callback, so a single ordered list records init, success,
 * failure, join, peer and leave. The file's own waitFor sleeps and idles the main looper up to 300
 * times before asserting, which lets callbacks posted to that looper run.
 */
package com.rendavel.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.rendavel.app.AppTestRunner;
import com.rendavel.face.component.FaceRenderProvider;
import com.rendavel.face.entity.TextureDataType;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.freetalk.operation.CallOperation;
import com.rendavel.rtc.agora.RTCEngineAgora;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.utils.LogPathManager;
import com.rendavel.rtc.utils.SdkLogUploadHelper;
import com.rendavel.rtc.zego.RTCEngineZego;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import server.ServerStandIn;

@RunWith(AppTestRunner.class)
public class RtcEngineTest {

    @Test
    public void factoryBuildsTheEnginesThroughTheirRoutesAndTheEndpointNamesAgorasVersion() {
        // Type 2 yields the Agora engine and type 3 the Zego one.
        RTCEngine agora = RTCEngineFactory.getInstance().getEngine(2);
        assertTrue(agora instanceof RTCEngineAgora);
        assertTrue(RTCEngineFactory.getInstance().getEngine(3) instanceof RTCEngineZego);

        // The first SDK entry of the endpoint info must be named agora, carry the version this
        // engine reports, and that version must not be empty.
        JSONObject sdk = CallOperation.INSTANCE.buildEndpointInfo().optJSONArray("sdks").optJSONObject(0);
        assertEquals("agora", sdk.optString("name"));
        assertEquals(agora.getSdkVersion(), sdk.optString("version"));
        assertFalse(sdk.optString("version").isEmpty());
    }

    @Test
    public void tencentsRouteIsLostSoItsSdkFindsNoEngine() {
        // Type 4 and a tencent descriptor both find no engine, while the agora descriptor
        // resolves.
        assertNull(RTCEngineFactory.getInstance().getEngine(4));
        assertNull(RTCEngineFactory.getInstance().findEngine(new RTCEngineDesc("tencent", "1.0", true)));
        assertNotNull(RTCEngineFactory.getInstance().findEngine(new RTCEngineDesc("agora", "", true)));
    }

    @Test
    public void joiningARoomReportsTheJoinAndThePeerThenLeaving() throws Exception {
        RTCEngine engine = RTCEngineFactory.getInstance().getEngine(2);
        Events events = new Events();
        // The init callback records "init true" or "init false"; the last assert checks that "init
        // true" came first, before any join event.
        engine.initSdk(new RtcEngineOptions.Builder(null, 2).setUserId(1001).setRoomId(555).build(),
                success -> events.add("init " + success));
        // Events is registered for room events and also passed as the join callback, so success
        // and join land in the same list.
        engine.addEventHandler(events);
        engine.joinRoomWithOptions(new JoinRoomOptions.Builder().setUserId(1001).setRoomId(555)
                .setRoomKey("key").build(), events);
        waitFor(() -> events.has("success") && events.has("join"));
        assertEquals(JoinRoomState.JOINED, engine.getJoinRoomState());

        // the student's side joins the same channel
        RtcEngineConfig config = new RtcEngineConfig();
        // A second engine, created directly with app id peer, joins channel 555 as uid 2002; the
        // first engine must then report "peer 2002".
        config.mContext = RuntimeEnvironment.getApplication();
        config.mAppId = "peer";
        config.mEventHandler = new IRtcEngineEventHandler() {
        };
        // joinChannel returns 0 when the call is accepted.
        assertEquals(0, RtcEngine.create(config).joinChannel("key", "555", "", 2002));
        waitFor(() -> events.has("peer 2002"));

        engine.leaveRoom(555, events);
        // Leaving adds the leave event and a second success, one for the join and one for the
        // leave; the state then returns to IDLE.
        waitFor(() -> events.has("leave") && events.count("success") == 2);
        assertEquals(JoinRoomState.IDLE, engine.getJoinRoomState());
        engine.removeEventHandler(events);
        assertEquals("init true", events.list.get(0));
    }

    @Test
    public void leavingARoomNotJoinedFails() {
        Events events = new Events();
        // The Zego engine, not joined in this file, rejects the leave with a failure whose message
        // names the wrong state.
        RTCEngineFactory.getInstance().getEngine(3).leaveRoom(1, events);
        assertTrue(events.has("failure leave room at wrong state"));
    }

    @Test
    public void aRoomsSdkLogIsZippedAndUploaded() throws Exception {
        // getLogPath(2, 777, 1001) gives the folder whose upload is later served as 777_1001.zip.
        String path = LogPathManager.INSTANCE.getLogPath(2, 777, 1001);
        try (FileWriter log = new FileWriter(new File(path, "agorasdk.log"))) {
            log.write("join 777\n");
        }
        // The waits below check that after the upload both the zip at path plus ".zip" and the log
        // folder are gone.
        SdkLogUploadHelper.INSTANCE.uploadLogFiles(path);
        File zip = new File(path + ".zip");
        waitFor(() -> !zip.exists());
        assertFalse(new File(path).exists());
        try (InputStream in = new URL(ServerStandIn.shared().url() + "/files/777_1001.zip").openStream()) {
            // Every ZIP file starts with the bytes P and K, so the server holds a real archive.
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
    }

    @Test
    public void faceRenderProviderResolvesByRouteAndPassesFramesThrough() {
        FaceRenderProvider provider =
                (FaceRenderProvider) ARouter.getInstance().build("/faceunity/render/provider").navigation();
        // The render returns the texture id it was given, 7 in and 7 out, so frames pass through
        // unchanged.
        IFaceRender render = provider.createRender(RuntimeEnvironment.getApplication(), true, false, true, 2, 0f, 0f);
        assertEquals(7, render.processTexture(7, TextureDataType.COMMON_TEXTURE, 640, 480));
        assertTrue(render.isEnabled());
    }

    /**
     * Up to 300 rounds of a 10 ms sleep plus an idle of the main looper, about 3 seconds plus
     * looper work, then a final assert that fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the engine reported, in order. */
    private static final class Events implements RTCEventHandler, RtcCallback {
        /**
         * Callbacks may arrive on SDK threads while the test thread reads, so the helpers below
         * synchronize on this object.
         */
        final List<String> list = new ArrayList<>();

        synchronized void add(String event) {
            list.add(event);
        }

        synchronized boolean has(String event) {
            return list.contains(event);
        }

        synchronized int count(String event) {
            return (int) list.stream().filter(event::equals).count();
        }

        @Override
        public void onSuccess(Param result) {
            add("success");
        }

        @Override
        public void onFailure(String domain, String msg, int code) {
            // Only the message is kept, so tests match failures by text such as "failure leave
            // room at wrong state".
            add("failure " + msg);
        }

        @Override
        public void onJoinRoom() {
            add("join");
        }

        @Override
        public void onLeaveRoom() {
            add("leave");
        }

        @Override
        public void onPeerEnter(int uid) {
            add("peer " + uid);
        }

        @Override
        public void onError(boolean internalSDK, int errorCode, String message) {
            add("error " + errorCode);
        }

        /**
         * The video, audio and network callbacks are left empty; no test here checks them.
         */
        @Override
        public void onLocalVideoStats(int videoWidth, int videoHeight) {
        }

        @Override
        public void onRemoteVideoStats(int uid, int videoWidth, int videoHeight, int frameRate) {
        }

        @Override
        public void onFirstLocalVideoFrame(int videoWidth, int videoHeight) {
        }

        @Override
        public void onRemoteVideoStarted(int uid) {
        }

        @Override
        public void onAudioMixingFinished() {
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
        }

        @Override
        public void onNetworkQuality(long bizId, long roomId, int uplinkQuality, int downLinkQuality) {
        }
    }
}
