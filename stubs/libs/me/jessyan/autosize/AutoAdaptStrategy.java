// Stand-in for AndroidAutoSize (me.jessyan.autosize): how a page is adapted when it is created.
package me.jessyan.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {

    /**
     * Adapts target (the activity itself) by calling one of the AutoSize conversions.
     */
    void applyAdapt(Object target, Activity activity);
}
