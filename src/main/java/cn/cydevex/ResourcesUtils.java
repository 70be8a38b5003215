package cn.cydevex;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.obvalia.utils.ContextUtil;

/**
 * Reads colours, dimensions and drawables of the app's resources.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The dimension in pixels, unrounded.
     */
    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /**
     * The dimension in whole pixels, at least 1 for a non-zero size.
     */
    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * An android.resource:// address of the resource, for code that loads pictures by address.
     */
    public static String getResourceUri(int resId) {
        return "android.resource://" + ContextUtil.getContext().getPackageName() + "/" + resId;
    }
}
