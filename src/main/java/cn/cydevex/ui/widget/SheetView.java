package cn.cydevex.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.R;

/**
 * Base of the two sheets: a panel at the bottom of the activity with an optional title, one row
 * per entry and a cancel row. A tapped row dismisses the sheet before it is reported.
 */
abstract class SheetView extends OverlayView {

    protected final View panel;
    private final TextView titleView;
    private final LinearLayout itemsView;
    private final View cancelView;

    SheetView(Activity activity, boolean dim) {
        super(activity, dim);
        LayoutInflater.from(activity).inflate(R.layout.baseui_xc_sheet, this, true);
        panel = findViewById(R.id.baseui_sheet_panel);
        panel.setClickable(true);
        titleView = findViewById(R.id.baseui_sheet_title);
        itemsView = findViewById(R.id.baseui_sheet_items);
        cancelView = findViewById(R.id.baseui_sheet_cancel);
        cancelView.setOnClickListener(v -> dismiss());
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void addRow(CharSequence text, View.OnClickListener onClick) {
        TextView row = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.baseui_xc_sheet_item, itemsView, false);
        row.setText(text);
        row.setOnClickListener(v -> {
            dismiss();
            onClick.onClick(v);
        });
        itemsView.addView(row);
    }

    /** Puts the panel where params say, without the cancel row. */
    void placePanel(FrameLayout.LayoutParams params) {
        cancelView.setVisibility(View.GONE);
        panel.setLayoutParams(params);
    }

    static FrameLayout.LayoutParams bottom() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
