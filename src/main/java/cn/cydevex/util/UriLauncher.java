/*
 * Builds an intent from the target's form and starts it in a new task. A target with no intent, or
 * a start that throws, gives false instead of an error.
 */
package cn.cydevex.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens another app from a component ("package/activity"), a package name or a uri.
 */
public final class UriLauncher {

    private UriLauncher() {
    }

    /**
     * False when nothing on the device can open the target.
     */
    public static boolean launch(Context context, String target) {
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        Intent intent = null;
        if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else if (target.contains("/")) {
            // Null when the text is not "package/class", and launch then returns false.
            ComponentName component = ComponentName.unflattenFromString(target);
            if (component != null) {
                intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
            }
        } else {
            // Null when the package is not installed or has no launcher activity.
            intent = context.getPackageManager().getLaunchIntentForPackage(target);
        }
        if (intent == null) {
            return false;
        }
        // The context need not be an activity, and a start from a non-activity context without
        // this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
