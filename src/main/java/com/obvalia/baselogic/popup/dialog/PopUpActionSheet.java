/*
 * Builds one fixed-height TextView row per item, plus an optional cancel row, in a vertical white
 * column. The item list, the picked ids and the layout settings are the whole state: every setter
 * except setMultiSelectable rebuilds all rows from them, and a tap changes the picked ids,
 * rebuilds and then reports a copy. Items are picked and colored by id alone, so items sharing an
 * id are picked together.
 */
package com.obvalia.baselogic.popup.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baselogic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A column of choices (filters, sort orders). In single selection a tap picks that item and
 * reports it at once; in multi selection a tap toggles the item and reports all picked items. The
 * cancel row at the bottom reports an empty choice. Picked items are shown in the selected color.
 */
public class PopUpActionSheet extends LinearLayout {

    /**
     * One choice: the id reported when it is picked, its text and an optional icon.
     */
    public static class PopupItem {

        private final int id;

        private final String title;

        private final int iconRes;

        public PopupItem(int id, String title) {
            this(id, title, 0);
        }

        public PopupItem(int id, String title, int iconRes) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PopupItem)) {
                return false;
            }
            PopupItem other = (PopupItem) o;
            // Equality uses id, title and icon, while the sheet itself only compares ids.
            return id == other.id && iconRes == other.iconRes && Objects.equals(title, other.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, title, iconRes);
        }
    }

    public interface OnPopupActionSheetItem {
        void onItemsSelected(ArrayList<Integer> ids);
    }

    private final List<PopupItem> items = new ArrayList<>();

    /**
     * Picked ids; in multi selection they stay in the order they were picked.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();

    private OnPopupActionSheetItem listener;

    private boolean multiSelectable = false;

    private boolean cancelVisible = true;

    /**
     * Default picked color, replaced by each setSelectedItems call.
     */
    private int selectedColor = Color.parseColor("#FF5532");

    private int normalColor = Color.parseColor("#333333");

    private int itemGravity = Gravity.CENTER;

    private int itemPadding = 0;

    private int itemOffset = 0;

    public PopUpActionSheet(Context context) {
        this(context, null);
    }

    public PopUpActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The picked ids are kept; ids with no matching item stay picked and, in multi selection, are
     * reported with the next tap.
     */
    public void setItems(List<PopupItem> items, OnPopupActionSheetItem listener) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.listener = listener;
        rebuild();
    }

    /**
     * Marks the items with these ids as picked, shown in [color].
     */
    public void setSelectedItems(ArrayList<Integer> ids, int color) {
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
        selectedColor = color;
        rebuild();
    }

    /**
     * No rebuild: the mode only changes how the next tap updates the picked ids.
     */
    public void setMultiSelectable(boolean multiSelectable) {
        this.multiSelectable = multiSelectable;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
        rebuild();
    }

    /**
     * Lays out the item texts: [padding] on both sides, [gravity] within the row, and shifted
     * right by [offset] pixels.
     */
    public void setItemGravity(int padding, int gravity, int offset) {
        itemPadding = padding;
        itemGravity = gravity;
        itemOffset = offset;
        rebuild();
    }

    /**
     * All rows are dropped and made again, and each row's click listener captures its own item.
     */
    private void rebuild() {
        removeAllViews();
        for (PopupItem item : items) {
            TextView row = createRow(item.getTitle());
            boolean selected = selectedIds.contains(item.getId());
            row.setTextColor(selected ? selectedColor : normalColor);
            // The icon is drawn left of the text; 0 means no icon.
            if (item.getIconRes() != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            }
            row.setOnClickListener(v -> onItemClick(item));
            addView(row);
        }
        if (cancelVisible) {
            TextView cancel = createRow(getContext().getString(R.string.popup_action_sheet_cancel));
            cancel.setTextColor(normalColor);
            // Cancel reports a new empty list and leaves the picked ids as they are.
            cancel.setOnClickListener(v -> report(new ArrayList<>()));
            addView(cancel);
        }
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        // Rows are 44 dp high, e.g. 132 px at density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        row.setGravity(itemGravity | Gravity.CENTER_VERTICAL);
        // The offset is added to the left padding only; padding 16 and offset 8 give 24 on the
        // left and 16 on the right.
        row.setPadding(itemPadding + itemOffset, 0, itemPadding, 0);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setText(text);
        return row;
    }

    private void onItemClick(PopupItem item) {
        // Boxed so that remove(id) removes by value; remove with an int would take it as an index.
        Integer id = item.getId();
        if (multiSelectable) {
            if (selectedIds.contains(id)) {
                selectedIds.remove(id);
            } else {
                selectedIds.add(id);
            }
        } else {
            // Single selection replaces the choice, so tapping the picked item keeps it picked and
            // reports it again.
            selectedIds.clear();
            selectedIds.add(id);
        }
        // Rebuild before reporting so the colors already show the new choice; the listener gets a
        // copy and cannot change the picked ids through it.
        rebuild();
        report(new ArrayList<>(selectedIds));
    }

    /**
     * With no listener set, taps still change the picked ids and colors.
     */
    private void report(ArrayList<Integer> ids) {
        if (listener != null) {
            listener.onItemsSelected(ids);
        }
    }
}
