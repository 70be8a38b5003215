/*
 * Robolectric tests of the teacher's chat screens, run against ServerStandIn. Before each test,
 * logIn resets that server, signs out and signs in as the teacher, then waits until the sync has
 * delivered the student's chat and member info. Navigation is checked with open, which takes the
 * intent the app last started, checks its class and builds a created, resumed activity from it.
 * Asynchronous results are awaited with waitFor, which drains the main looper until a condition
 * holds or 15 seconds pass.
 */
package com.rendavel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.web.VoiceMessageContent;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.chat.MemberInfoManager;
import cn.ipalfish.im.comment.NoticeMessageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.app.AppTestRunner;
import com.rendavel.chat.message.ChatActivity;
import com.rendavel.chat.message.MessageActivity;
import com.rendavel.chat.message.model.ChatMessageItemList;
import com.rendavel.chat.notice.NoticeMessageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerStandIn;

@RunWith(AppTestRunner.class)
public class ChatTest {
    /**
     * Account the login signs into; kTeacher and kStudent are the two ends passed to
     * ServerStandIn.lastMessage.
     */
    private static final long kTeacher = 1001;
    /**
     * The student whose single chat the sync must bring with at least two items before any test
     * runs.
     */
    private static final long kStudent = 2001;

    /**
     * Fetched again in every logIn; open reads started intents from this application's shadow.
     */
    private Application app;

    @Before
    public void logIn() throws Exception {
        // Resetting first means each test starts from the seed, whatever an earlier test sent or
        // stored.
        ServerStandIn.shared().reset();
        app = RuntimeEnvironment.getApplication();
        // signed out first, as a new process starts: signing in again as the teacher a test before
        // left signed in would change no account, and the chats are synced on an account change
        AccountImpl.instance().setLoginInfo(true, "", "", 0);
        // The callback turns a failed login into an assertion failure that carries the server's
        // message.
        AccountImpl.instance().getAccountTask().login("86", "13800138000", "teacher123", false,
                (success, code, message, data) -> assertTrue(message, success));
        // the login reloads the chats: the seeded messages and their senders come with the sync
        waitFor(() -> ChatManager.getInstance().getChat(kStudent, ChatType.kSingleChat).itemCount() >= 2
                && MemberInfoManager.instance().getMemberInfo(kStudent) != null);
    }

    @Test
    public void chatWithAStudentShowsTheSeededMessagesAndSendsText() {
        // Navigating with the application as the context; open picks up the intent this starts.
        ARouter.getInstance().build("/message/activity/list").navigation(app);
        ListView chats = open(MessageActivity.class).findViewById(R.id.lvMessages);
        // Ends as the adapter position of the student's chat.
        int leo = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            // Each row is built with no view to reuse, so its title text can be read directly.
            View row = chats.getAdapter().getView(i, null, chats);
            // the live room's chat (9102) is the room's, not a one-to-one chat with a user "9102"
            assertNotEquals("9102", ((TextView) row.findViewById(R.id.tvRowTitle)).getText().toString());
            // The list can hold items that are not Chat, so the type is checked before reading the
            // id.
            if (chats.getAdapter().getItem(i) instanceof Chat && ((Chat) chats.getAdapter().getItem(i)).getId() == kStudent) {
                leo = i;
            }
        }
        // The position is also passed as the row id.
        chats.performItemClick(null, leo, leo);
        Activity chat = open(ChatActivity.class);

        // contents casts every adapter item to ChatMessageItemList.MessageItem and collects each
        // message's text.
        List<String> shown = contents(((ListView) chat.findViewById(R.id.N0)).getAdapter());
        assertTrue(shown.toString(), shown.contains("Hello teacher, see you tomorrow!"));
        assertTrue(shown.toString(), shown.contains("See you, Leo!"));

        ((EditText) chat.findViewById(R.id.m)).setText("Shall we read chapter two?");
        chat.findViewById(R.id.d).performClick();
        // Sending goes over the network, so the test polls until the server's latest
        // teacher-to-student message is the typed text.
        waitFor(() -> "Shall we read chapter two?".equals(ServerStandIn.shared().lastMessage(kTeacher, kStudent)));
        // After the send, the same EditText that the text went into reads empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.m)).getText().toString());
    }

    @Test
    public void aChatOpenedByLinkIsTitledByTheStudentsName() {
        // A plain activity supplies the context that openRoute needs.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The route's path carries the student id 2003. The title depends on member info arriving
        // later, hence the waitFor below.
        RouterConstants.INSTANCE.openRoute(page, "/im/chat/single/2003", new Param());
        Activity chat = open(ChatActivity.class);
        TextView title = chat.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_left_text);
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitFor(() -> "Kenji Sato".contentEquals(title.getText()));
    }

    @Test
    public void aMessageToAnUnknownUserIsMarkedFailed() {
        // Member 999999 is not one the server knows, so the send is expected to fail.
        ChatActivity.startForMember(app, new MemberInfo(999999, "Nobody", "", "", 1));
        Activity chat = open(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.m)).setText("Hello?");
        chat.findViewById(R.id.d).performClick();

        // getChat with the same id and type gives the conversation the activity sent into.
        Chat conversation = ChatManager.getInstance().getChat(999999, ChatType.kSingleChat);
        waitFor(() -> last(conversation).getStatus() == ChatMessage.Status.kSendFail);
        // One more idle lets the list redraw with the failed status before its last row is built.
        ShadowLooper.idleMainLooper();
        ListView list = chat.findViewById(R.id.N0);
        // The last position holds the newest message, which is the one that failed.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivRightSendFailed).getVisibility());
    }

    @Test
    public void aVoiceWhoseUploadFailedIsUploadedWhenSentAgain() throws Exception {
        // an empty recording: the server refuses the upload
        File file = new File(app.getCacheDir(), "voice.amr");
        // The file is created with zero bytes.
        file.createNewFile();
        Chat conversation = ChatManager.getInstance().getChat(kStudent, ChatType.kSingleChat);
        conversation.sendVoiceMessage(file.getPath(), 3, 1);
        waitFor(() -> last(conversation).getStatus() == ChatMessage.Status.kSendFail);

        // Giving the file three bytes lets the retry upload something.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // The failed ChatMessage itself is resent, not a new one.
        conversation.resend(last(conversation));
        // The latest message is parsed as voice content. A non-empty remote URL shows that the
        // resend uploaded the file.
        waitFor(() -> !new VoiceMessageContent().parse(ServerStandIn.shared().lastMessage(kTeacher, kStudent))
                .getRemoteUrl().isEmpty());
    }

    @Test
    public void noticesListTheSeededFollowAndATapMarksItRead() {
        // navigation() with no context; open still finds the started intent on the application.
        ARouter.getInstance().build("/message/activity/notice").navigation();
        Activity notices = open(NoticeMessageActivity.class);

        // The ListView inside QueryListView. Header views come before the items, so first is the
        // adapter index of the first notice.
        ListView list = ((QueryListView) notices.findViewById(R.id.Y0)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // Exactly one notice follows the headers.
        assertEquals(1, list.getAdapter().getCount() - first);
        ChatMessage notice = (ChatMessage) list.getAdapter().getItem(first);
        assertFalse(notice.isRead());
        View row = list.getAdapter().getView(first, null, list);
        assertTrue(row.findViewById(R.id.A1).toString(), ((android.widget.TextView) row.findViewById(R.id.A1))
                .getText().toString().contains("Mia Zhang followed you"));

        // A click inside the row should mark the notice read in NoticeMessageManager.
        row.findViewById(R.id.n1).performClick();
        // The first of commentMessages() is the notice that was tapped.
        assertTrue(NoticeMessageManager.instance().commentMessages().get(0).isRead());
    }

    @Test
    public void aPushFromTheServerReachesTheChatAndShowsANotification() {
        // the push client binds its id to the account after the login
        ServerStandIn.shared().push(kTeacher, 2001, "{\"pushtype\": 3, \"notify_info\": {\"alert\": {\"title\": \"Leo Chen\"}},"
                + " \"msg\": {\"msgid\": 99001, \"chat_type\": 1, \"chat_id\": 2001, \"fromid\": 2001, \"mtype\": 1,"
                + " \"content\": \"Can we start earlier?\", \"ct_mills\": " + System.currentTimeMillis() + "}}");
        Chat conversation = ChatManager.getInstance().getChat(kStudent, ChatType.kSingleChat);
        // Polls until the chat's newest item carries the pushed text.
        waitFor(() -> "Can we start earlier?".equals(last(conversation).getContent()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the student's id narrowed to int.
        Notification notification = shadowOf(manager).getNotification((int) kStudent);
        assertNotNull(notification);
        assertEquals("Can we start earlier?", shadowOf(notification).getContentText().toString());
    }

    /**
     * Returns the item at index itemCount() - 1, the chat's newest.
     */
    private static ChatMessage last(Chat chat) {
        return chat.itemAt(chat.itemCount() - 1);
    }

    private static List<String> contents(ListAdapter adapter) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            contents.add(((ChatMessageItemList.MessageItem) adapter.getItem(i)).message.getContent());
        }
        return contents;
    }

    /** The activity the last navigation started, created and resumed. */
    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each navigation is matched by exactly one
        // open.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs the work the activity posted while starting up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper (network answers come back on it) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The 15-second deadline is measured in wall-clock time, not on the shadow clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // The condition is checked after idling and before the deadline, so one that already
            // holds returns without sleeping.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // Sleeping gives background threads time to answer. Their results are posted to
                // the main looper and run on the next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
