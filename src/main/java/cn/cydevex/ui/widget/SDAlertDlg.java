package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.ui.R;

/**
 * An alert over the activity's content: optional image and title, a message, and a confirm and
 * a cancel button. Each way of closing it tells the listener once: confirm with true, cancel,
 * back or a tap beside it with false. The setters return the alert so they can be chained.
 */
public class SDAlertDlg extends OverlayView {

    public interface SDAlertDlgClickListener {
        void onConfirm(boolean isConfirm);
    }

    /** {@link #setButtonMode} value: both buttons. */
    private static final int kButtonModeTwo = 0;
    /** {@link #setButtonMode} value: the confirm button only. */
    private static final int kButtonModeConfirmOnly = 1;

    /** {@link #setImageType} value: a small icon above the title. */
    private static final int kImageTypeIcon = 0;
    /** {@link #setImageType} value: a picture over the whole width of the alert. */
    private static final int kImageTypeBanner = 1;

    private final SDAlertDlgClickListener listener;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private final View buttonDivider;
    private int buttonMode = kButtonModeTwo;
    private int imageType = kImageTypeIcon;
    private Bitmap image;
    private boolean told;

    private SDAlertDlg(Activity activity, CharSequence title, CharSequence message, SDAlertDlgClickListener listener) {
        super(activity, true);
        this.listener = listener;
        LayoutInflater.from(activity).inflate(R.layout.baseui_sd_alert_dlg, this, true);
        View panel = findViewById(R.id.baseui_alert_panel);
        panel.setClickable(true);
        imageView = findViewById(R.id.baseui_alert_image);
        titleView = findViewById(R.id.baseui_alert_title);
        messageView = findViewById(R.id.baseui_alert_message);
        cancelView = findViewById(R.id.baseui_alert_cancel);
        confirmView = findViewById(R.id.baseui_alert_confirm);
        buttonDivider = findViewById(R.id.baseui_alert_button_divider);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        confirmView.setOnClickListener(v -> close(true));
        cancelView.setOnClickListener(v -> close(false));
    }

    /** Shows a message alert; returns null when the activity can't show one. */
    public static SDAlertDlg showDlg(CharSequence message, Activity activity, SDAlertDlgClickListener listener) {
        return showDlg(null, message, activity, listener);
    }

    /**
     * Shows a titled alert in place of any alert the activity shows; returns null when the
     * activity is gone or finishing.
     */
    public static SDAlertDlg showDlg(CharSequence title, CharSequence message, Activity activity,
                                     SDAlertDlgClickListener listener) {
        if (contentOf(activity) == null) {
            return null;
        }
        dismissIfShowing(activity, SDAlertDlg.class);
        SDAlertDlg dlg = new SDAlertDlg(activity, title, message, listener);
        dlg.attach();
        return dlg;
    }

    /** Closes the shown alert as a cancel when it is cancelable; true when an alert took the back press. */
    public static boolean handleBackPressed(Activity activity) {
        SDAlertDlg dlg = find(activity, SDAlertDlg.class);
        if (dlg == null) {
            return false;
        }
        if (dlg.cancelable) {
            dlg.cancel();
        }
        return true;
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, SDAlertDlg.class) != null;
    }

    /** Removes the shown alert without telling its listener; true when there was one. */
    public static boolean dismissIfShowing(Activity activity) {
        return dismissIfShowing(activity, SDAlertDlg.class);
    }

    @Override
    protected void cancel() {
        close(false);
    }

    private void close(boolean confirm) {
        dismiss();
        if (!told) {
            told = true;
            if (listener != null) {
                listener.onConfirm(confirm);
            }
        }
    }

    public SDAlertDlg setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    public SDAlertDlg setCancelText(CharSequence text) {
        cancelView.setText(text);
        return this;
    }

    /** colorRes is a colour resource id. */
    public SDAlertDlg setConfirmColor(int colorRes) {
        confirmView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /** When false, back and taps beside the alert leave it open. */
    public SDAlertDlg setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public SDAlertDlg setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    public SDAlertDlg setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
        return this;
    }

    public SDAlertDlg setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /** kButtonModeTwo or kButtonModeConfirmOnly. */
    public SDAlertDlg setButtonMode(int mode) {
        this.buttonMode = mode;
        refresh();
        return this;
    }

    /** kImageTypeIcon or kImageTypeBanner; takes effect with the image. */
    public SDAlertDlg setImageType(int type) {
        this.imageType = type;
        return this;
    }

    public SDAlertDlg setImage(Bitmap bitmap) {
        this.image = bitmap;
        return this;
    }

    /** Applies the button mode, image and image type set so far. */
    public SDAlertDlg refresh() {
        boolean two = buttonMode != kButtonModeConfirmOnly;
        cancelView.setVisibility(two ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(two ? View.VISIBLE : View.GONE);
        if (image == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageBitmap(image);
            imageView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (imageType == kImageTypeBanner) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.topMargin = 0;
                imageView.setAdjustViewBounds(true);
            } else {
                int size = Math.round(48 * getResources().getDisplayMetrics().density);
                lp.width = size;
                lp.height = size;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            }
            imageView.setLayoutParams(lp);
        }
        return this;
    }
}
