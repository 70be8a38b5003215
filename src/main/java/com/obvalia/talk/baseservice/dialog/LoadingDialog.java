/*
 * A dialog built in code: a rounded, semi-transparent dark box holding a spinner above a centred
 * white message.
 */
package com.obvalia.talk.baseservice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal spinner with a message, e.g. while files upload. */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity);
        // Back presses and outside taps do not close it, so the caller must dismiss it.
        setCancelable(false);
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density: at density 2 the padding is 40 px and the corner
        // radius 16 px.
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        content.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        // Only a top gap of half the padding separates the message from the spinner.
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);
        setContentView(content);
        if (getWindow() != null) {
            // The window's own background is made transparent so only the rounded box shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
