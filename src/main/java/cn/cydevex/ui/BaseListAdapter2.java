package cn.cydevex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.data.list.BaseList;

/**
 * A list adapter over a {@link BaseList} with a view holder per row: {@link #createView} builds a
 * row and stores its holder as the row's tag, {@link #bindView} fills the holder for a position.
 * Rows are reused. The adapter redraws whenever the list reports an update.
 */
public abstract class BaseListAdapter2<VH, T> extends BaseAdapter implements BaseList.OnListUpdateListener {

    protected Context context;
    protected BaseList<? extends T> list;
    protected String eventId;
    protected String eventLabel;

    public BaseListAdapter2(Context context, BaseList<? extends T> list) {
        this.context = context;
        this.list = list;
        if (list != null) {
            list.registerOnListUpdateListener(this);
        }
    }

    /** Returns a new row whose tag is its holder. */
    protected abstract View createView(int position, ViewGroup parent);

    protected abstract void bindView(int position, VH holder);

    /** The event reported when a row is tapped, for subclasses that report taps. */
    public void setAnalyticsEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    /** Redraws every row. */
    public void notifyListUpdate() {
        notifyDataSetChanged();
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.itemCount();
    }

    /** The number of items in the list. */
    public int getDataCount() {
        return getCount();
    }

    public T getListItem(int position) {
        return list.itemAt(position);
    }

    @Override
    public T getItem(int position) {
        return list.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(position, parent);
        bindView(position, (VH) view.getTag());
        return view;
    }
}
