package cn.cydevex.ui.widget;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A sheet listing texts; the tapped text is reported. It shows at the bottom of the activity, or
 * as a small menu at the given place.
 */
public class XCActionSheet extends SheetView {

    public interface OnSheetItemSelectedListener {
        void onSheetItemSelected(String item);
    }

    private XCActionSheet(Activity activity, boolean dim) {
        super(activity, dim);
    }

    /** A bottom sheet over a dimmed screen; null when the activity can't show one. */
    public static XCActionSheet show(Activity activity, ArrayList<String> items, OnSheetItemSelectedListener listener) {
        return show(activity, items, false, listener, null);
    }

    /**
     * When popup is set, the texts show as a menu placed by params over an undimmed screen,
     * without a cancel row; a tap beside the menu closes it.
     */
    public static XCActionSheet show(Activity activity, ArrayList<String> items, boolean popup,
                                     OnSheetItemSelectedListener listener, FrameLayout.LayoutParams params) {
        if (contentOf(activity) == null) {
            return null;
        }
        dismissIfShowing(activity, XCActionSheet.class);
        XCActionSheet sheet = new XCActionSheet(activity, !popup);
        sheet.setTitle(null);
        if (items != null) {
            for (String item : items) {
                sheet.addRow(item, v -> {
                    if (listener != null) {
                        listener.onSheetItemSelected(item);
                    }
                });
            }
        }
        if (popup && params != null) {
            sheet.placePanel(params);
        }
        sheet.attach();
        return sheet;
    }

    /** When set, the sheet keeps clear of the system bars that the screen draws behind. */
    public void setSupportImmersion(boolean supportImmersion) {
        setFitsSystemWindows(supportImmersion);
        requestApplyInsets();
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, XCActionSheet.class) != null;
    }
}
