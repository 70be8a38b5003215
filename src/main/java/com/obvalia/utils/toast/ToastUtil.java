/*
 * Shows short toasts from whatever thread calls showToast: on the main thread the toast shows at
 * once, and from any other thread it is posted to a Handler on the main looper. The context comes
 * from init, or from ContextUtil when init was never called. With no context or with empty text,
 * nothing is shown.
 */
package com.obvalia.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvalia.utils.ContextUtil;

/**
 * Short toasts on the main thread, from any thread.
 */
public final class ToastUtil {
    private static Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void init(Context ctx) {
        // An application context outlives any activity, so keeping it in this static field holds
        // no activity alive.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (ContextUtil.getContext() == null) {
            ContextUtil.init(ctx);
        }
    }

    private static Context context() {
        return context != null ? context : ContextUtil.getContext();
    }

    public static void showToast(CharSequence text) {
        final Context ctx = context();
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(int resId) {
        Context ctx = context();
        if (ctx != null) {
            showToast(ctx.getString(resId));
        }
    }
}
