package cn.cydevex.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

    /** An activity embedded in another one (getParent() != null) is replaced by its outermost parent. */
    public static Activity getRealActivity(Activity activity) {
        Activity real = activity;
        while (real != null && real.getParent() != null) {
            real = real.getParent();
        }
        return real;
    }

    /** Hides the soft keyboard shown for the activity's focused view, if any. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
