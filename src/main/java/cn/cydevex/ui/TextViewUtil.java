package cn.cydevex.ui;

import android.widget.TextView;

public class TextViewUtil {

    /** A null text shows as empty. */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }
}
