/*
 * Starts the app: it sets up the context and language helpers, builds a BaseApp with this class as
 * its resource and route source, and runs the modules' pre-initialisation. It then registers the
 * route tables and runs BaseApp's init. The route methods give BaseApp its main, login, register,
 * settings and splash targets, and the memory callbacks are passed on to the BaseApp instance.
 */
package com.rendavel.app;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.IBaseRoute;
import com.obvalia.baselogic.base.IResourceUtil;
import com.obvalia.settings.language.MultiLanguageUtils;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.sydalin.autoinit.api.AutoInitialize;

import java.lang.reflect.Method;

/**
 * The teacher app: creates BaseApp with the app's routes and resources, runs the modules'
 * pre-initialisation, then BaseApp's init.
 */
public class RendaVelApplication extends Application implements IResourceUtil, IBaseRoute {

    /**
     * The route tables that ARouter's register plugin would name in LogisticsCenter: arouter-api's
     * own and the app's.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$livecast_anchor",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is read from the manifest through ContextUtil before the modules set it up.
        ContextUtil.init(this);
        MultiLanguageUtils.INSTANCE.init(this);
        // Passes this object for both the IResourceUtil and the IBaseRoute arguments.
        BaseApp baseApp = new BaseApp(this, this, this, null);
        baseApp.setChannel(AppInstanceHelper.getInstance().getChannel());
        AutoInitialize.preInitialize(this);
        registerRouteTables();
        baseApp.init();
    }

    /**
     * Registers the tables before ARouter.init, so that it finds them without scanning dex files.
     */
    private static void registerRouteTables() {
        try {
            // register(String) is looked up among LogisticsCenter's declared methods, which
            // include non-public ones, and made accessible before use.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                // It is a static method, so it is invoked with a null receiver, and each class
                // name in ROUTE_TABLES is registered in array order.
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            // A missing method or a failed call stops start-up with an unchecked exception instead
            // of letting the app run without the route tables.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards to the BaseApp instance after the platform's own handling.
        BaseApp.getInstance().onLowMemory2(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed on as given.
        BaseApp.getInstance().onTrimMemory2(this, level);
    }

    @Override
    public String mainRoute() {
        return "/main/main";
    }

    @Override
    public String loginRoute() {
        return "/teacher_login/login/login";
    }

    @Override
    public String registerRoute() {
        return "/main/guide";
    }

    /**
     * Unlike the main, login and register targets, which are ARouter paths, the settings and
     * splash targets are class names.
     */
    @Override
    public String settingsRoute() {
        return "com.rendavel.main.servicer.MainActivity";
    }

    @Override
    public String splashRoute() {
        return "com.rendavel.main.servicer.ServicerSplashActivity";
    }

    @Override
    public int getResourceIdA() {
        return R.drawable.a;
    }

    @Override
    public int getResourceIdB() {
        return R.drawable.b;
    }

    @Override
    public int getResourceIdC() {
        return R.drawable.c;
    }

    @Override
    public int getResourceIdE() {
        return R.drawable.e;
    }

    @Override
    public int getResourceIdF() {
        return R.drawable.f;
    }

    @Override
    public int getResourceIdG() {
        return R.drawable.g;
    }

    @Override
    public int getResourceIdH() {
        return R.drawable.h;
    }

    @Override
    public int getResourceIdI() {
        return R.drawable.i;
    }

    @Override
    public int getResourceIdJ() {
        return R.drawable.j;
    }

    @Override
    public int getResourceIdK() {
        return R.drawable.k;
    }

    @Override
    public int getShareToRendavelIcon() {
        return R.drawable.share_to_rendavel;
    }
}
