// Stand-in for AndroidAutoSize (me.jessyan.autosize): the same density change, on a Resources object.
package me.jessyan.autosize;

import android.content.res.Resources;

/**
 * For getResources() overrides: the density set on a page can be reset by the system at any time,
 * so pages apply it again each time their resources are read.
 */
public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSize.convert(resources, AutoSizeConfig.getInstance().getDesignWidthInDp(), true);
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.convert(resources, sizeInDp, isBaseOnWidth);
    }
}
