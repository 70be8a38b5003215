// Stand-in for Android-PickerView (com.bigkoo.pickerview): a one-wheel options picker shown over the activity.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Shows the caller's bar layout above a wheel of the items (their getPickerViewText, else
 * toString) on a layer over the activity's content. returnData hands the chosen row to the
 * select listener.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final boolean outSideCancelable;
    private final FrameLayout rootView;
    private final NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, int layoutRes,
                             CustomListener customListener, boolean dialog, boolean outSideCancelable,
                             int outSideColor) {
        this.context = context;
        this.selectListener = selectListener;
        this.outSideCancelable = outSideCancelable;

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(outSideColor);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (this.outSideCancelable) {
                dismiss();
            }
        });

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setClickable(true);
        if (layoutRes != 0) {
            View bar = LayoutInflater.from(context).inflate(layoutRes, contentView, false);
            contentView.addView(bar);
            if (customListener != null) {
                customListener.customLayout(bar);
            }
        }
        wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        contentView.addView(wheel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                dialog ? Gravity.CENTER : Gravity.BOTTOM);
        // With dialog true this stub still lays the picker over the activity's content, centred
        // with 30dp side margins; Android-PickerView shows it in a separate Dialog.
        if (dialog) {
            int margin = (int) (30 * context.getResources().getDisplayMetrics().density);
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
        rootView.addView(contentView, params);
    }

    /**
     * The rows of the wheel; the first is selected.
     */
    public void setPicker(List<T> optionsItems) {
        String[] texts = new String[optionsItems.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = optionsItems.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.length - 1, 0));
        wheel.setDisplayedValues(texts.length == 0 ? null : texts);
        wheel.setValue(0);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        decor.addView(rootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Gives the selected row to the select listener.
     */
    public void returnData() {
        if (selectListener != null) {
            // This stub has only one wheel, so the second and third options are always 0 and the
            // view is null; Android-PickerView passes the current item of each wheel and the view
            // that was clicked.
            selectListener.onOptionsSelect(wheel.getValue(), 0, 0, null);
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }
}
