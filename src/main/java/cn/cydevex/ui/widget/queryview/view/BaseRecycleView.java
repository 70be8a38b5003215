/*
 * Adapts a ListAdapter to RecyclerView. The inner RowsAdapter, set once in the constructor, lists
 * the headers first and then the list adapter's rows, each in a FrameLayout holder. Rows come from
 * getView, which is handed the holder's current child to reuse, so an adapter written for ListView
 * works unchanged. A DataSetObserver relays each change of the list adapter as a full
 * notifyDataSetChanged, and adding a header does the same.
 */
package cn.cydevex.ui.widget.queryview.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.ui.OnItemClickListener;

/**
 * A RecyclerView that shows the rows of a list adapter (getView with row reuse, as in a
 * ListView) below optional header views. Subclasses choose the layout manager.
 */
public class BaseRecycleView extends RecyclerView {

    /**
     * Header types count up from -1000 (header 2 gets -998), apart from row types, which start at
     * 0 and are the list adapter's own. A holder is therefore reused only for the same header slot
     * or row type.
     */
    private static final int kHeaderTypeBase = -1000;
    private static final int kRowTypeBase = 0;

    private final ArrayList<View> headers = new ArrayList<>();
    private ListAdapter listAdapter;
    private OnItemClickListener onItemClickListener;
    private final RowsAdapter rowsAdapter = new RowsAdapter();

    /**
     * Both callbacks rebind everything, as the list adapter gives no range of what changed.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rowsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            rowsAdapter.notifyDataSetChanged();
        }
    };

    public BaseRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The rows adapter is installed once. setAdapter(ListAdapter) later only swaps the source
        // it reads.
        super.setAdapter(rowsAdapter);
    }

    /** Shows the rows of adapter; the adapter's data set changes redraw them. */
    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter's changes from rebinding this view.
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(observer);
        }
        listAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rowsAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        // A null or already added header is ignored. No method here removes one.
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            rowsAdapter.notifyDataSetChanged();
        }
    }

    /** Told the row position in the list adapter, headers not counted. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected int getHeaderCount() {
        return headers.size();
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Headers plus rows: 2 headers and 10 rows make 12 positions.
            return headers.size() + (listAdapter == null ? 0 : listAdapter.getCount());
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return kHeaderTypeBase + position;
            }
            return kRowTypeBase + listAdapter.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder is an empty full-width frame whose content is set in bind, so one holder
            // kind serves any header or row.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            if (position < headers.size()) {
                View header = headers.get(position);
                // A header is a single view, so it is moved into this frame from whatever parent
                // held it, as RecyclerView may bind the same header position to a new holder.
                if (header.getParent() != container) {
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    // Drops whatever a reused frame still holds.
                    container.removeAllViews();
                    container.addView(header);
                }
                // Headers take no clicks, unlike rows.
                container.setOnClickListener(null);
                container.setClickable(false);
                return;
            }
            int row = position - headers.size();
            // The frame's current child serves as convertView. A fresh frame has none, so getView
            // gets null.
            View old = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            View view = listAdapter.getView(row, old, container);
            // When getView reused old, nothing changes. Otherwise the new view is detached first,
            // because addView throws for a view that already has a parent.
            if (view != old) {
                container.removeAllViews();
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    container.addView(view);
                }
            }
            container.setOnClickListener(v -> {
                // Read at click time, since rows may have moved after binding. An unbound holder
                // gives NO_POSITION (-1), so at is negative and skipped, as are adapters that are
                // not BaseListAdapter2.
                int at = holder.getBindingAdapterPosition() - headers.size();
                if (onItemClickListener != null && at >= 0 && listAdapter instanceof BaseListAdapter2) {
                    onItemClickListener.onItemClick((BaseListAdapter2<?, ?>) listAdapter, v, at);
                }
            });
        }
    }
}
