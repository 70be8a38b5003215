/*
 * Builder collects the layout, sizing, dim, cancel and window-flag settings, and show() turns them
 * into a platform Dialog without a title. It inflates the layout, lets the child listener bind
 * views, hooks the dismiss listener, styles the window and only then shows it. BYDialog itself
 * just wraps the Dialog, so listeners and callers see it only through IDialog and can close it.
 * Each show() call builds a separate dialog from the builder's current settings.
 */
package com.obvalia.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing one layout, sized as a share of the screen or in pixels, built with
 * {@link Builder}.
 */
public class BYDialog implements IDialog {
    /**
     * The platform dialog this object wraps; it is created and shown by Builder.show.
     */
    private final Dialog dialog;

    private BYDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        // Skipped when the dialog is no longer on screen, so calling dismiss again does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called once the layout is inflated, before the dialog shows, to find and bind its views.
     */
    public interface OnBuildChildListener {
        /**
         * contentView is the inflated layout root; layoutId lets one listener serve several
         * layouts.
         */
        void onBuildChild(IDialog dialog, View contentView, int layoutId);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        /**
         * The window dim runs from 0 for no dimming to 1 for fully dark.
         */
        private float dimAmount = 0.5f;
        /**
         * 0 (the default) means unset; only positive shares are applied.
         */
        private float widthScale;
        private float heightScale;
        /**
         * Pixels; 0 means unset, and any positive value wins over the matching share.
         */
        private int width;
        private int height;
        private boolean cancelable = true;
        /**
         * Takes effect only when cancelable is also true.
         */
        private boolean cancelableOutside = true;
        private boolean focusable = true;
        private boolean fullScreen;
        private OnBuildChildListener buildChildListener;
        private IDialog.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Width as a share of the screen width, e.g. 0.8f; ignored when setWidth gives pixels.
         */
        public Builder setScreenWidthP(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        /**
         * Height as a share of the screen height; ignored when setHeight gives pixels.
         */
        public Builder setScreenHeightP(float heightScale) {
            this.heightScale = heightScale;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setBuildChildListener(OnBuildChildListener listener) {
            this.buildChildListener = listener;
            return this;
        }

        public Builder setOnDismissListener(IDialog.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Builds a new dialog from the settings and shows it.
         */
        public BYDialog show() {
            Dialog dialog = new Dialog(context);
            // Must come before setContentView; the platform does not allow window features to be
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final BYDialog byDialog = new BYDialog(dialog);
            // With no parent, the root's own layout params are not applied; the dialog size comes
            // from window.setLayout below.
            View contentView = LayoutInflater.from(context).inflate(layoutId, null);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // Example: with cancelable false and cancelableOutside true, a touch outside does not
            // close the dialog.
            dialog.setCanceledOnTouchOutside(cancelable && cancelableOutside);
            if (buildChildListener != null) {
                // Runs before the dialog shows, so views can be filled in first, and the listener
                // may keep the dialog in order to close it later.
                buildChildListener.onBuildChild(byDialog, contentView, layoutId);
            }
            // A local copy, so the lambda keeps the listener set at this call even if the builder
            // is changed afterwards.
            final IDialog.OnDismissListener onDismiss = dismissListener;
            if (onDismiss != null) {
                dialog.setOnDismissListener(d -> onDismiss.onDismiss(byDialog));
            }

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background lets the layout's own background and corners show
                // instead of the default frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(dimAmount);
                if (!focusable) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                if (fullScreen) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                // Example: on a 1080 px wide screen, a share of 0.8 with no pixel width gives 864;
                // a width of 600 gives 600 whatever the share; with neither set, the window wraps
                // its content.
                int w = width > 0 ? width
                        : widthScale > 0 ? (int) (screenWidth * widthScale) : WindowManager.LayoutParams.WRAP_CONTENT;
                int h = height > 0 ? height
                        : heightScale > 0 ? (int) (screenHeight * heightScale) : WindowManager.LayoutParams.WRAP_CONTENT;
                window.setLayout(w, h);
            }
            dialog.show();
            return byDialog;
        }
    }
}
