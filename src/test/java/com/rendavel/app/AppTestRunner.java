package com.rendavel.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .build();
    }
}
