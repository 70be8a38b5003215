package com.obvalia.utils.dialog;

/**
 * A dialog that can be closed by code.
 */
public interface IDialog {
    void dismiss();

    /**
     * Told once the dialog has been closed.
     */
    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }
}
