/*
 * Draws group headers in a RecyclerView whose adapter is an AppointmentListPackAdapter, and does
 * nothing for other adapters. getItemOffsets reserves a header-high gap above the first item of
 * each group and 1px above the others. onDraw paints a white band, a rounded orange bar and the
 * group time into each gap. onDrawOver paints a header at the top of the list for the first
 * visible item and slides it up as that item scrolls out. AppointmentHead items get no gap or
 * header.
 */
package com.obvalia.teacher.appointment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.teacher.appointment.model.AppointmentHead;

import org.jetbrains.annotations.NotNull;

public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel sizes, converted once from dp in the constructor.
     */
    private final int headerHeight;
    private final int textStart;
    private final int tagStart;
    private final int tagWidth;
    private final int textBaselineOffset;
    private final int tagHeight;
    /**
     * Reused on each draw to measure the header text without allocating.
     */
    private final Rect textBounds;
    private final Paint backgroundPaint;
    private final Paint tagPaint;
    private final Paint textPaint;


    public GroupHeaderDecoration(@NotNull Context context) {

        headerHeight = dpToPx(context, 40);

        textStart = dpToPx(context, 42);

        tagStart = dpToPx(context, 20);

        tagWidth = dpToPx(context, 4);

        textBaselineOffset = dpToPx(context, 2);

        tagHeight = dpToPx(context, 16);

        textBounds = new Rect();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);

        tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setColor(0xFFFF6600);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.a));
        textPaint.setColor(context.getResources().getColor(R.color.d));
    }

    private int dpToPx(@NotNull Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: at density 2.75, 42dp is 115.5 and becomes 116,
        // and 40dp is 110 and becomes 110.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof AppointmentListPackAdapter)) {
            return;
        }
        AppointmentListPackAdapter adapter = (AppointmentListPackAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position, so it gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter.getItems().get(position) instanceof AppointmentHead) {
            return;
        }
        // Only the first item of a group gets the full header height; the others are kept 1px
        // apart.
        if (adapter.isNewGroup(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = 1;
        }
    }

    @Override
    public void onDraw(@NotNull Canvas canvas, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof AppointmentListPackAdapter)) {
            return;
        }
        AppointmentListPackAdapter adapter = (AppointmentListPackAdapter) parent.getAdapter();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                // Skips a child without a position; the children after it are still drawn.
                continue;
            }
            if (adapter.getItems().get(position) instanceof AppointmentHead) {
                continue;
            }
            boolean newGroup = adapter.isNewGroup(position);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (newGroup) {
                // The band fills exactly the gap reserved by getItemOffsets, ending at the item's
                // top edge.
                canvas.drawRect(left, view.getTop() - headerHeight, right, view.getTop(), backgroundPaint);

                textPaint.getTextBounds(adapter.getGroupTime2(position), 0, adapter.getGroupTime2(position).length(), textBounds);
                // The baseline sits near the band's middle: with headerHeight 110, text height 40
                // and offset 6, it lands at top − 110 + 55 + 20 − 6 = top − 41.
                canvas.drawText(adapter.getGroupTime2(position), left + textStart,
                        view.getTop() - headerHeight + headerHeight / 2f + textBounds.height() / 2f - textBaselineOffset, textPaint);

                // The bar is centred vertically: with headerHeight 110 and tagHeight 44 it is
                // inset (110 − 44) / 2 = 33px from each edge. The 100px corner radius is larger
                // than the bar, so its ends are fully rounded.
                canvas.drawRoundRect(new RectF(left + tagStart, view.getTop() - headerHeight + (headerHeight - tagHeight) / 2f,
                                left + tagStart + tagWidth, view.getTop() - (headerHeight - tagHeight) / 2f),
                        100, 100, tagPaint);
            }
        }
    }

    @Override
    public void onDrawOver(@NotNull Canvas canvas, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof AppointmentListPackAdapter)) {
            return;
        }
        AppointmentListPackAdapter adapter = (AppointmentListPackAdapter) parent.getAdapter();
        // The layout manager must be a LinearLayoutManager, or the cast throws.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter.getItems().get(position) instanceof AppointmentHead) {
            return;
        }

        // The holder can be null if the item has no laid-out view; h is then 0.
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
        View view = holder != null ? holder.itemView : null;
        // This header is drawn only when the item after the first visible one starts a new group.
        boolean newGroup = adapter.isNewGroup(position + 1);
        int top = parent.getPaddingTop();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if (newGroup) {
            // h is how much of the header is still shown. With headerHeight 110 and the item's
            // bottom at 60, h = 60, so the band runs from top − 50 to top + 60. Once the bottom
            // reaches 110 or more, the whole band shows.
            int h = Math.min(headerHeight, view != null ? view.getBottom() : 0);

            canvas.drawRect(left, top + h - headerHeight,
                    right, top + h, backgroundPaint);

            textPaint.getTextBounds(adapter.getGroupTime2(position), 0, adapter.getGroupTime2(position).length(), textBounds);
            // The text moves up by headerHeight − h so that it slides with the band.
            canvas.drawText(adapter.getGroupTime2(position), left + textStart,
                    top + headerHeight / 2f + textBounds.height() / 2f - (headerHeight - h) - textBaselineOffset, textPaint);

            // The bar uses the same centring as in onDraw, shifted up by headerHeight − h.
            canvas.drawRoundRect(new RectF(left + tagStart, top + h - headerHeight + (headerHeight - tagHeight) / 2f,
                            left + tagStart + tagWidth, top + h - (headerHeight - tagHeight) / 2f),
                    100, 100, tagPaint);
        }
        canvas.save();
    }
}
