/*
 * Lays items out in a GridLayoutManager grid whose span lookup and item decoration both subtract
 * the header count, so columns and gaps are counted from the first non-header item. The three
 * setters change the span count or a gap, then re-run the decoration so the new values take
 * effect.
 */
package cn.cydevex.ui.widget.queryview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows in a grid of numColumns columns (2 at first) with the given gaps between cells; header
 * views take a whole line each.
 */
public class GridRecycleView extends BaseRecycleView {

    private final GridLayoutManager layoutManager;
    private int horizontalSpacing;
    private int verticalSpacing;

    public GridRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span count is read at each lookup, so after setNumColumns a header still
                // fills the whole line.
                return position < getHeaderCount() ? layoutManager.getSpanCount() : 1;
            }
        });
        setLayoutManager(layoutManager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Shifting past the headers makes the first cell column 0; headers, and views with
                // no adapter position, come out negative and get no offsets.
                int position = parent.getChildAdapterPosition(view) - getHeaderCount();
                if (position < 0) {
                    return;
                }
                int columns = layoutManager.getSpanCount();
                int column = position % columns;
                // Each cell gives up the same width, so the columns stay equal.
                outRect.left = column * horizontalSpacing / columns;
                // With spacing 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets
                // 10 and 10, column 2 gets 20 and 0. Each cell gives up 20 and the inner gaps are
                // 30.
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columns;
                // Only cells below the first row get a gap above them, so the grid has none at its
                // top.
                outRect.top = position >= columns ? verticalSpacing : 0;
            }
        });
    }

    public void setNumColumns(int columns) {
        // Clamped to at least one column, so the modulo in the decoration never divides by zero.
        // For example, 0 becomes 1.
        layoutManager.setSpanCount(Math.max(1, columns));
        // RecyclerView keeps item offsets until they are invalidated, so without this the old gaps
        // would stay.
        invalidateItemDecorations();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        invalidateItemDecorations();
    }
}
