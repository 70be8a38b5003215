/*
 * Builds and shows a modal alert dialog from the dlg_simple_alert layout, with an optional title,
 * message, confirm and cancel buttons, and close icon. Callers chain the Builder setters and then
 * call show(), which creates a fresh SimpleAlert to hold the inflated views and the result status.
 * Confirm and cancel record their status before dismissing, and the dismiss listener reports that
 * status to the single OnSimpleAlert listener. The close icon, the back key or any other dismissal
 * leaves the default kClose status.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;

import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.BYDialog;

public class SimpleAlert {

    /**
     * Result passed to OnSimpleAlert; kClose is the value reported when neither button was
     * pressed.
     */
    public enum SimpleAlertStatus {
        kConfirm,
        kClose,
        kCancel;
    }

    public interface OnSimpleAlert {
        void onResult(SimpleAlertStatus status);
    }

    /**
     * Collects the dialog options; nothing is built until show() is called, so setter order does
     * not matter.
     */
    public static class Builder {

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        private String title;
        private CharSequence message;
        private String confirmText;
        private String cancelText;
        /**
         * Defaults: no close icon, layout colors and texts, back key allowed, and cancel button
         * visible.
         */
        private boolean showCloseIcon = false;
        /**
         * Zero means "keep the layout's color"; show() applies a color only when the resource id
         * is greater than zero.
         */
        private int confirmColor = 0;
        private int cancelColor = 0;
        private boolean cancelable = true;
        private boolean showCancel = true;
        private OnSimpleAlert listener = null;


        /**
         * Cleared by the dismiss listener, so show() must not be called again on the same Builder
         * after its dialog closes.
         */
        private Activity activity;

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setCancelColor(@ColorRes int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmColor(@ColorRes int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setShowCloseIcon(boolean needClose) {
            this.showCloseIcon = needClose;
            return this;
        }

        public Builder setListener(OnSimpleAlert listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call creates a new SimpleAlert, so the views and status of one dialog are never
         * shared with another.
         */
        public void show() {
            final SimpleAlert simpleAlert = new SimpleAlert();
            // A RendaVelBaseActivity reports orientation itself, and that result replaces the
            // configuration value.
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (this.activity instanceof RendaVelBaseActivity) {
                isLandscape = ((RendaVelBaseActivity) this.activity).isScreenLandscape();
            }
            // The dialog is sized to the whole screen with a 0.5 dim; the device height and width
            // values swap roles in landscape. Touching outside never dismisses it, and only the
            // back key follows `cancelable`.
            new BYDialog.Builder(activity)
                    .setDialogView(R.layout.dlg_simple_alert)
                    .setDimAmount(0.5f)
                    .setScreenWidthP(1.0f)
                    .setScreenHeightP(1f)
                    .setCancelableOutside(false)
                    .setFullScreen(false)
                    .setCancelable(cancelable)
                    .setWidth(isLandscape ? AndroidPlatformUtil.getDeviceScreenHeight(activity) : AndroidPlatformUtil.getDeviceScreenWidth(activity))
                    .setHeight(isLandscape ? AndroidPlatformUtil.getDeviceScreenWidth(activity) : AndroidPlatformUtil.getDeviceScreenHeight(activity))
                    .setBuildChildListener((dialog, view, tag) -> {

                        simpleAlert.closeView = view.findViewById(R.id.iv_close);
                        simpleAlert.titleView = view.findViewById(R.id.tv_title);
                        simpleAlert.messageView = view.findViewById(R.id.tv_message);
                        simpleAlert.confirmButton = view.findViewById(R.id.btn_confirm);
                        simpleAlert.cancelButton = view.findViewById(R.id.btn_cancel);
                        // Scrolling movement lets a long message scroll inside the TextView
                        // instead of overflowing the dialog.
                        simpleAlert.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

                        // The close icon only dismisses the dialog, so the status stays kClose.
                        if (showCloseIcon) {
                            simpleAlert.closeView.setVisibility(View.VISIBLE);
                            simpleAlert.closeView.setOnClickListener((v) -> {
                                dialog.dismiss();
                            });
                        } else {
                            simpleAlert.closeView.setVisibility(View.GONE);
                        }


                        // TextUtils.isEmpty treats both null and "" as empty, so an unset title or
                        // message hides its view entirely.
                        if (TextUtils.isEmpty(title)) {
                            simpleAlert.titleView.setVisibility(View.GONE);
                        } else {
                            simpleAlert.titleView.setVisibility(View.VISIBLE);
                            simpleAlert.titleView.setText(title);
                        }

                        if (TextUtils.isEmpty(message)) {
                            simpleAlert.messageView.setVisibility(View.GONE);
                        } else {
                            simpleAlert.messageView.setVisibility(View.VISIBLE);
                            simpleAlert.messageView.setText(message);
                            // The line count is only known after layout, so the alignment check
                            // runs in a posted task. One line is centred, and two or more lines
                            // are left-aligned.
                            simpleAlert.messageView.post(() -> {
                                if (simpleAlert.messageView.getLineCount() == 1) {
                                    simpleAlert.messageView.setGravity(Gravity.CENTER);
                                } else {
                                    simpleAlert.messageView.setGravity(Gravity.LEFT);
                                }
                            });
                        }

                        // An unset text keeps whatever label the layout defines.
                        if (!TextUtils.isEmpty(confirmText)) {
                            simpleAlert.confirmButton.setText(confirmText);
                        }

                        if (confirmColor > 0) {
                            simpleAlert.confirmButton.setTextColor(activity.getResources().getColor(confirmColor));
                        }

                        if (!TextUtils.isEmpty(cancelText)) {
                            simpleAlert.cancelButton.setText(cancelText);
                        }

                        if (cancelColor > 0) {
                            simpleAlert.cancelButton.setTextColor(activity.getResources().getColor(cancelColor));
                        }

                        // With cancel hidden, the confirm button stops stretching: it wraps its
                        // content, gets equal side margins and a minimum width from dimension
                        // resources, and so stands alone in the row.
                        if (!showCancel) {
                            simpleAlert.cancelButton.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleAlert.confirmButton.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            params.leftMargin = (int) ResourcesUtils.getDimension(activity, R.dimen.simple_alert_confirm_margin);
                            params.rightMargin = (int) ResourcesUtils.getDimension(activity, R.dimen.simple_alert_confirm_margin);
                            simpleAlert.confirmButton.setMinWidth((int) ResourcesUtils.getDimension(activity, R.dimen.simple_alert_confirm_min_width));
                        }

                        // The status is set before dismiss() because the dismiss listener reads it
                        // synchronously to report the result.
                        simpleAlert.confirmButton.setOnClickListener(v -> {
                            simpleAlert.status = SimpleAlertStatus.kConfirm;
                            dialog.dismiss();
                        });

                        simpleAlert.cancelButton.setOnClickListener(v -> {
                            simpleAlert.status = SimpleAlertStatus.kCancel;
                            dialog.dismiss();
                        });
                    })
                    .setOnDismissListener(dialog -> {
                        if (listener != null) {
                            listener.onResult(simpleAlert.status);
                        }
                        activity = null;
                        listener = null;
                    })
                    .show();
        }

    }

    private SimpleAlert() {

    }

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView closeView;
    /**
     * Defaults to kClose, so any dismissal without a button click reports kClose.
     */
    private SimpleAlertStatus status = SimpleAlertStatus.kClose;
}
