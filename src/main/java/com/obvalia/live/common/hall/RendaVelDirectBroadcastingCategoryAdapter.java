/*
 * Draws the category tabs as a horizontal RecyclerView, highlights the selected tab and tells a
 * listener which index was tapped. Tab widths depend on how many tabs there are. Five or fewer
 * share the screen width equally, while more tabs get a width from their title length so the strip
 * can scroll. Both taps and setSelectedPosition change selectedPosition, and each change redraws
 * every tab.
 */
package com.obvalia.live.common.hall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.common.model.DirectBroadcastingCategory;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class RendaVelDirectBroadcastingCategoryAdapter extends RecyclerView.Adapter<RendaVelDirectBroadcastingCategoryAdapter.ViewHolder> {
    /**
     * The constructor copies the given list into this one, while setCategories keeps the caller's
     * list object itself.
     */
    private ArrayList<DirectBroadcastingCategory> categories = new ArrayList<>();
    private int selectedPosition;
    private OnTableSubcategoryClickListener clickListener;
    private final Context context;

    RendaVelDirectBroadcastingCategoryAdapter(Context context, ArrayList<DirectBroadcastingCategory> categories) {
        this.context = context;
        this.categories.addAll(categories);
        selectedPosition = 0;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        DirectBroadcastingCategory category = categories.get(position);
        // The selected tab uses the highlight colour for its text and indicator; every other tab
        // uses plain colours.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.g));
            holder.indicatorView.setBackgroundResource(R.color.g);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.h));
            holder.indicatorView.setBackgroundResource(R.color.k);
        }
        if (getItemCount() <= 5) {
            // Example: on a 1080px-wide screen with four tabs, each tab gets 270px.
            int width = AndroidPlatformUtil.getScreenWidth(context) / getItemCount();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.itemContainer.getLayoutParams();
            // With no params, new ones are made with this width and a 35dp height; existing params
            // keep their height and are centred.
            if (null == layoutParams) {
                layoutParams = new FrameLayout.LayoutParams(width, AndroidPlatformUtil.dpToPx(35, context));
            } else {
                layoutParams.width = width;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            holder.itemContainer.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.itemContainer.getLayoutParams();
            // The width in dp is 30 plus 6 per unit of title length, so a length of 4 gives 54dp.
            int length = 30 + 6 * FormatUtils.getTextLength(category.getTitle());
            if (null == layoutParams) {
                layoutParams = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(length, context), AndroidPlatformUtil.dpToPx(35, context));
            } else {
                layoutParams.width = AndroidPlatformUtil.dpToPx(length, context);
            }
            holder.itemContainer.setLayoutParams(layoutParams);
        }
        holder.titleView.setText(category.getTitle());
        // The lambda keeps the position from this bind, and that is the index passed to the
        // listener.
        holder.clickView.setOnClickListener(view -> onItemClick(position, view));
    }

    @SensorsDataInstrumented
    private void onItemClick(int position, View view) {
        // Sets the highlight before calling the listener, then redraws every tab, so the new
        // selection shows even if no listener is set.
        selectedPosition = position;
        if (clickListener != null) {
            clickListener.onSubcategoryClick(position);
        }
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root view gets no layout params from the RecyclerView.
        View retView = LayoutInflater.from(context).inflate(R.layout.v, null);
        View clickView = retView.findViewById(R.id.i0);
        View itemContainer = retView.findViewById(R.id.f1);
        View indicatorView = retView.findViewById(R.id.D1);
        TextView titleView = retView.findViewById(R.id.V0);
        return new ViewHolder(retView, itemContainer, titleView, indicatorView, clickView);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    public void setCategories(ArrayList<DirectBroadcastingCategory> categories) {
        // A null list is ignored and the old one kept; selectedPosition is not checked against the
        // new size.
        if (categories != null) {
            this.categories = categories;
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int selectedIndex) {
        // Ignores an unchanged index and any index outside 0 to count-1, and skips the redraw in
        // those cases.
        if (selectedPosition != selectedIndex && selectedIndex < getItemCount() && selectedIndex >= 0) {
            selectedPosition = selectedIndex;
            notifyDataSetChanged();
        }
    }

    void setClickListener(OnTableSubcategoryClickListener listener) {
        this.clickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View itemContainer;
        public View clickView;
        public View indicatorView;

        public ViewHolder(View itemView, View itemContainer, TextView titleView, View indicatorView, View clickView) {
            super(itemView);
            this.itemContainer = itemContainer;
            this.clickView = clickView;
            this.titleView = titleView;
            this.indicatorView = indicatorView;
        }
    }

    /**
     * Receives the index of the tab that was tapped.
     */
    public interface OnTableSubcategoryClickListener {
        void onSubcategoryClick(int categoryIndex);
    }
}
