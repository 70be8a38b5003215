package com.obvalia.talk.baseui.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over an observable list whose rows are data-bound layouts, one layout
 * per view type (addItemType). It follows the list's changes by itself. Subclasses pick the view
 * type of an item and bind rows in {@link #bindItem} and {@link #onBindItem}; a tap on a row is
 * passed to the item click presenter. Header views (addHeaderView), themselves data-bound layouts,
 * show in the first rows in place of the list's first items: the caller puts a placeholder item
 * in the list for each header.
 */
public class MultiTypeAdapter<T> extends RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>> {

    private final Context context;
    private final ObservableArrayList<T> items;
    private static final int HEADER_VIEW_TYPE = -1000;

    private final SparseIntArray itemLayouts = new SparseIntArray();
    private final List<View> headers = new ArrayList<>();
    protected ItemClickPresenter<T> presenter;

    public MultiTypeAdapter(Context context, ObservableArrayList<T> items) {
        this.context = context;
        this.items = items;
        items.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<T>>() {
            @Override
            public void onChanged(ObservableList<T> sender) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /** Rows of viewType are inflated from layoutRes. */
    public void addItemType(int viewType, @LayoutRes int layoutRes) {
        itemLayouts.put(viewType, layoutRes);
    }

    /** Shows header in the row after the headers added before (see the class comment). */
    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /** The view type of a row showing item; 0 unless overridden. */
    public int getItemViewType(T item) {
        return 0;
    }

    public void setItemClickPresenter(ItemClickPresenter<T> presenter) {
        this.presenter = presenter;
    }

    public Context getContext() {
        return context;
    }

    public ObservableArrayList<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Binds the item into the row (its layout variables); called first for every row. */
    protected void bindItem(BindingViewHolder<? extends ViewDataBinding> holder, T item) {
    }

    /**
     * Finishes a row after bindItem. Returns true when the row is complete and its bindings are
     * to be applied at once, false to leave them for the next frame.
     */
    protected boolean onBindItem(BindingViewHolder<? extends ViewDataBinding> holder, int position, int viewType) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_VIEW_TYPE - position;
        }
        return getItemViewType(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= HEADER_VIEW_TYPE && HEADER_VIEW_TYPE - viewType < headers.size()) {
            return new BindingViewHolder<>(DataBindingUtil.bind(headers.get(HEADER_VIEW_TYPE - viewType)));
        }
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                itemLayouts.get(viewType), parent, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<ViewDataBinding> holder, int position) {
        T item = getItem(position);
        if (position < headers.size()) {
            bindItem(holder, item);
            onBindItem(holder, position, getItemViewType(position));
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (presenter != null && at != RecyclerView.NO_POSITION) {
                presenter.onItemClick(v, getItem(at));
            }
        });
        bindItem(holder, item);
        if (onBindItem(holder, position, getItemViewType(position))) {
            holder.getBinding().executePendingBindings();
        }
    }
}
