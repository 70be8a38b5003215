package com.rendavel.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import server.ServerStandIn;

/**
 * Robolectric with the server stand-in: the server runs outside the sandbox, started before the
 * app's Application, whose host setting points at it; tests reach the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        ServerStandIn.shared();
        // the crash reporter hands a thread's uncaught exception on to the handler it found, and
        // with none it ends the process: here that would end the whole test run
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
    }

    /**
     * Each test gets a new Application. ARouter, which Android initialises once per process, is
     * reset so that the new Application registers its tables and initialises it again; so are the
     * popup queue and the urgent-lesson pull, whose last answers may have gone with the last test.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        for (String name : new String[] {"com.alibaba.android.arouter.launcher.ARouter",
                "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = loader.loadClass(name).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        // ARouter runs the interceptors (the live anchor's) on its executor, then navigates; here
        // they run on the calling thread, so a click has started its activity when it returns
        Field executor = loader.loadClass("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("executor");
        executor.setAccessible(true);
        executor.set(null, new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Method clear = loader.loadClass("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        // the popup queue, also once per process: a popup left on a page of the last test goes
        Class<?> popups = loader.loadClass("com.obvalia.baselogic.popup.popuplist.PopupManager");
        Field manager = popups.getDeclaredField("manager$delegate");
        manager.setAccessible(true);
        Object lazy = manager.get(null);
        Class<?> lazyType = loader.loadClass("kotlin.Lazy");
        if ((Boolean) lazyType.getMethod("isInitialized").invoke(lazy)) {
            Object popupManager = lazyType.getMethod("getValue").invoke(lazy);
            Field current = popups.getDeclaredField("current");
            current.setAccessible(true);
            current.set(popupManager, null);
            Field queue = popups.getDeclaredField("queue");
            queue.setAccessible(true);
            ((java.util.List<?>) queue.get(popupManager)).clear();
        }
        // the urgent-lesson pull and offer, once per process: an answer the last test's main looper
        // dropped, an offer left open on the last test's page
        Field urgent = loader.loadClass("com.obvalia.distribute.model.EmergencyAppointmentManager").getDeclaredField("sManager");
        urgent.setAccessible(true);
        Object urgentManager = urgent.get(null);
        if (urgentManager != null) {
            Field requesting = urgentManager.getClass().getDeclaredField("mIsRequesting");
            requesting.setAccessible(true);
            requesting.setBoolean(urgentManager, false);
        }
        Field offerShowing = loader.loadClass("com.obvalia.distribute.dialog.EmergencyAppointmentDialog").getDeclaredField("isShowing");
        offerShowing.setAccessible(true);
        offerShowing.setBoolean(null, false);
        // the profile's listeners, once per process: pages of the last test that a late answer
        // would reach before ARouter is set up again
        Class<?> profileType = loader.loadClass("com.obvalia.talk.profile.account.ServerAccountProfile");
        Field profile = profileType.getDeclaredField("instance");
        profile.setAccessible(true);
        Field profileListeners = profileType.getDeclaredField("listeners");
        profileListeners.setAccessible(true);
        ((java.util.List<?>) profileListeners.get(profile.get(null))).clear();
        // the account's change listeners, once per process: each Application adds its own, so a
        // sign-in would reload the profile, chats and device once for every test so far, and the
        // requests queued ahead would hold up the answers of this test's pages
        Field accountField = loader.loadClass("com.obvalia.account.AccountImpl").getDeclaredField("instance");
        accountField.setAccessible(true);
        Object account = accountField.get(null);
        if (account != null) {
            Field accountListeners = loader.loadClass("com.obvalia.account.Account").getDeclaredField("accountListeners");
            accountListeners.setAccessible(true);
            ((java.util.List<?>) accountListeners.get(account)).clear();
        }
        // the note drafts' database, once per process: it would still hold the last test's drafts
        Field noteDrafts = loader.loadClass("com.obvalia.note.data.NoteDraftDataBase").getDeclaredField("INSTANCE");
        noteDrafts.setAccessible(true);
        noteDrafts.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // the chats, once per process (taken once the main looper is there): a new process starts
        // with none and syncs them all; a sync answer the last test's main looper dropped
        Class<?> chatType = loader.loadClass("cn.ipalfish.im.chat.ChatManager");
        Field chatField = chatType.getDeclaredField("instance");
        chatField.setAccessible(true);
        Object chats = chatField.get(null);
        for (String name : new String[] {"chats", "chatInfos"}) {
            Field map = chatType.getDeclaredField(name);
            map.setAccessible(true);
            ((java.util.Map<?, ?>) map.get(chats)).clear();
        }
        Field last = chatType.getDeclaredField("lastMessageId");
        last.setAccessible(true);
        last.setLong(chats, 0);
        Field syncing = chatType.getDeclaredField("syncing");
        syncing.setAccessible(true);
        syncing.setBoolean(chats, false);
        // the teacher's status, once per process (taken once the Application is there): busy from
        // a call the last test left, a status the reset server was last told of
        Class<?> statusType = loader.loadClass("com.rendavel.teacher.status.ServicerStatusManager");
        Field statusField = statusType.getDeclaredField("instance");
        statusField.setAccessible(true);
        Object status = statusField.get(null);
        for (String name : new String[] {"offline", "busy", "hosting"}) {
            Field flag = statusType.getDeclaredField(name);
            flag.setAccessible(true);
            flag.setBoolean(status, false);
        }
        Field reported = statusType.getDeclaredField("reported");
        reported.setAccessible(true);
        reported.set(status, null);
    }

    /**
     * The requests still running end before the test's main looper is reset: an answer that came
     * later would run its page's code in the next test, before that test's Application is there.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Field field = bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("com.obvalia.network.ThreadPool").getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(3);
            while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) && System.nanoTime() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .build();
    }
}
