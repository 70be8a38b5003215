/*
 * show() does nothing when contentOf gives null for the activity. Otherwise it removes the edit
 * sheet the activity already shows, builds a new one row by row through SheetView.addRow and
 * attaches it. A tapped row is dismissed by SheetView before its item's id goes to the listener.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;

import java.util.ArrayList;

/** A bottom sheet of actions with an optional title; the id of the tapped action is reported. */
public class XCEditSheet extends SheetView {

    public static class Item {
        final int id;
        final String text;

        public Item(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public interface OnEditItemSelectedListener {
        void onEditItemSelected(int itemId);
    }

    private XCEditSheet(Activity activity) {
        super(activity, true);
    }

    public static void show(Activity activity, String title, ArrayList<Item> items, OnEditItemSelectedListener listener) {
        if (contentOf(activity) == null) {
            return;
        }
        dismissIfShowing(activity, XCEditSheet.class);
        XCEditSheet sheet = new XCEditSheet(activity);
        sheet.setTitle(title);
        // A null list still shows the sheet, with only the title and the cancel row.
        if (items != null) {
            for (Item item : items) {
                // The lambda captures this item, so each row reports its own id. With a null
                // listener a tap only closes the sheet.
                sheet.addRow(item.text, v -> {
                    if (listener != null) {
                        listener.onEditItemSelected(item.id);
                    }
                });
            }
        }
        sheet.attach();
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, XCEditSheet.class) != null;
    }
}
