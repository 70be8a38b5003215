/*
 * Exercises the web view screen end to end against the server from ServerStandIn.shared(),
 * starting each test signed in as a teacher. Routes are opened through RouterConstants, and the
 * activity they start is taken with nextStarted and built by open(). Bridge calls are made by
 * invoking the JavaScript interface registered as "RendavelBridge" directly. The app's reply is
 * then read back as the last JavaScript the shadow web view evaluated. The remaining tests cover
 * the offline_web route, the privacy-link validation route and the upload that StreamTTS makes
 * when a spoken stream ends.
 */
package com.obvalia.web;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.cydevex.web.IWebBridge;
import cn.cydevex.web.RendavelWebView;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.PathManager;
import com.obvalia.web.activity.WebViewActivity;
import com.obvalia.web.ai.speaker.utils.SpeakingTTSHelper;
import com.obvalia.web.ai.speaker.utils.StreamTTS;
import com.rendavel.app.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ServerStandIn;

/**
 * Web pages (J1, J2, J4, J5, J7): a /web link opens the web view screen on the stand-in's page,
 * whose script's bridge call the app answers; a saved local page opens too; the teacher privacy
 * link gets its corporation; text turns into speech.
 */
@RunWith(AppTestRunner.class)
public class WebPageTest {
    /**
     * Group 1 captures the object literal passed to JSON.stringify inside a RendavelBridge.call
     * statement. Because '.' does not match a newline, the object has to sit on one line of the
     * page.
     */
    private static final Pattern kBridgeCall = Pattern.compile("RendavelBridge\\.call\\(JSON\\.stringify\\((\\{.*\\})\\)\\);");

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each bridge call and route below is made as a signed-in
        // teacher.
        signInTeacher();
    }

    @Test
    public void aWebLinkOpensThePageAndItsBridgeCallIsAnswered() throws Exception {
        String page = ServerStandIn.shared().url() + "/web/page?title=Welcome";
        // The page URL is percent-encoded into /web's url parameter, so its own "?title=Welcome"
        // travels as "%3Ftitle%3DWelcome" and is not read as a parameter of /web.
        assertTrue(RouterConstants.INSTANCE.openRoute(null, "/web?url=" + URLEncoder.encode(page, "utf-8"), new Param())
                .isSuccess());
        WebViewActivity activity = open(nextStarted());
        RendavelWebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // Equality with the raw URL shows that /web decoded its parameter back before loading it.
        assertEquals(page, shadow.getLastLoadedUrl());

        // the page's script, as the page's JavaScript runs it
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex pulls the JSON out of the served HTML, and it is handed to the interface
        // exactly as the page's script would pass it.
        Matcher call = kBridgeCall.matcher(html);
        assertTrue(call.find());
        ((IWebBridge.AbsJavascriptInterface) shadow.getJavascriptInterface("RendavelBridge")).call(call.group(1));
        // The answer is evaluated asynchronously, so the test polls until the shadow records some
        // evaluated JavaScript.
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        String answer = shadow.getLastEvaluatedJavascript();
        // The reply must go to onCallback addressed by call id "1" and must carry "h_m":1001 in
        // its data.
        assertTrue(answer, answer.startsWith("RendavelBridge.onCallback(\"1\", "));
        assertTrue(answer, answer.contains("\"h_m\":1001"));
    }

    @Test
    public void aBridgeCallNoHandlerTakesIsRefused() throws Exception {
        String page = ServerStandIn.shared().url() + "/web/page";
        // openWebUrl takes the page URL as is, with no encoding step as in the /web route.
        RouterConstants.INSTANCE.openWebUrl(null, page, new Param());
        ShadowWebView shadow = shadowOf((RendavelWebView) open(nextStarted()).findViewById(R.id.web_view));
        ((IWebBridge.AbsJavascriptInterface) shadow.getJavascriptInterface("RendavelBridge"))
                .call("{\"callId\":\"2\",\"module\":\"pay\",\"method\":\"start\",\"param\":{}}");
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        // A module and method with no handler ("pay"/"start") is answered through onError with the
        // same call id "2" and a message containing "not support".
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("RendavelBridge.onError(\"2\", "));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("not support"));
    }

    @Test
    public void onlyTheAppsOwnPageOpensAnotherApp() throws Exception {
        String page = "https://pages.example/x";
        RouterConstants.INSTANCE.openWebUrl(null, page, new Param());
        RendavelWebView webView = open(nextStarted()).findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        IWebBridge.AbsJavascriptInterface bridge = (IWebBridge.AbsJavascriptInterface) shadow.getJavascriptInterface("RendavelBridge");
        String openApp = "{\"callId\":\"3\",\"module\":\"navigator\",\"method\":\"openApp\",\"param\":{\"cmp\":\"com.other/.Main\"}}";
        // The web view client is told which page is current, and the openApp check below goes by
        // that URL, not by the URL originally loaded.
        shadow.getWebViewClient().onPageStarted(webView, page, null);
        bridge.call(openApp);
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("RendavelBridge.onError(\"3\", "));
        // Besides the error reply, no activity may have been started for the refused call.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Marking the server's own page as current is the only change before the identical call is
        // made again.
        shadow.getWebViewClient().onPageStarted(webView, ServerStandIn.shared().url() + "/web/page", null);
        bridge.call(openApp);
        // The cmp value "com.other/.Main" is started as the component, compared in its short
        // flattened form.
        assertEquals("com.other/.Main", nextStarted().getComponent().flattenToShortString());
    }

    @Test
    public void aSavedPageOpensWithOrWithoutAQuery() throws Exception {
        File page = new File(PathManager.getInstance().savePath(), "h5/index.html");
        page.getParentFile().mkdirs();
        // An empty file is enough, since only the resolved path is checked; createNewFile runs
        // only when the file is missing.
        assertTrue(page.exists() || page.createNewFile());
        assertTrue(RouterConstants.INSTANCE.openRoute(null, "/offline_web?file=/h5/index.html", new Param()).isSuccess());
        assertEquals("file://" + page.getPath(), nextStarted().getStringExtra("url"));
        // outside the save directory
        assertFalse(RouterConstants.INSTANCE.openRoute(null, "/offline_web?file=/../x.html", new Param()).isSuccess());
    }

    @Test
    public void aTeacherPrivacyLinkGetsItsCorporationOnce() {
        String privacy = "https://www.app-host.example/main/info/policy/teacherprivacy";
        // With no query, the corporation is added as "?corporation=wuhan"; with an existing query,
        // as "&corporation=wuhan" after it.
        assertEquals(privacy + "?corporation=wuhan", validated(privacy).getData().optString("url"));
        assertEquals(privacy + "?lang=en&corporation=wuhan", validated(privacy + "?lang=en").getData().optString("url"));
        // A link that already names a different corporation is refused rather than given a second
        // one, as is the user privacy path.
        assertFalse(validated(privacy + "?corporation=beijing").isSuccess());
        assertFalse(validated("https://www.app-host.example/main/info/policy/userprivacy").isSuccess());
    }

    @Test
    public void spokenTextIsUploadedAsOneRecording() throws Exception {
        StreamTTS tts = new StreamTTS("7", new SpeakingTTSHelper());
        // A one-slot array lets the callback lambda hand the uploaded URL back to the test thread.
        String[] uploaded = new String[1];
        tts.setStopSpeakCallback((id, url) -> {
            uploaded[0] = url;
            return null;
        });
        tts.speakText("Hello", "", false);
        // The empty text with the final flag set ends the stream, and only after that is the
        // recording uploaded.
        tts.speakText("", "", true);
        waitFor(() -> uploaded[0] != null);
        assertTrue(uploaded[0].startsWith(ServerStandIn.shared().url()));
        // The expected size works out to 44 + 6400 = 6444 bytes, read back from the server URL the
        // callback received.
        assertEquals(44 + 5 * 320 * 4, new URL(uploaded[0]).openStream().readAllBytes().length);
    }

    /** The privacy-link check that web pages ask for. */
    private static RouteResult validated(String url) {
        // Sends method validateUrl with the URL as a route parameter; the RouteResult carries
        // success and, in its data, the rewritten url.
        return RouterConstants.INSTANCE.openRoute(null, "/app/web/open/in/browser",
                new Param().put("method", "validateUrl").put("url", url));
    }

    private static WebViewActivity open(Intent intent) {
        // Fails early if the route started anything but WebViewActivity, then builds that activity
        // with the route's intent through setup.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
