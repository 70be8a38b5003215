package cn.cydevex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

import cn.cydevex.data.list.BaseList;

/**
 * A list adapter over a {@link BaseList}. It redraws when the list reports an update and then
 * tells its own listeners. Subclasses build each row in {@link #getItemView}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements BaseList.OnListUpdateListener {

    protected Context mContext;
    protected BaseList<? extends T> mList;
    protected String mEventId;
    protected String mEventLabel;

    private final CopyOnWriteArrayList<BaseList.OnListUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public BaseListAdapter(Context context, BaseList<? extends T> list) {
        mContext = context;
        mList = list;
        if (list != null) {
            list.registerOnListUpdateListener(this);
        }
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /** The event reported when a row is tapped, for subclasses that report taps. */
    public void setAnalyticsEvent(String eventId, String eventLabel) {
        mEventId = eventId;
        mEventLabel = eventLabel;
    }

    /** Told after the adapter redrew for a list update. */
    public void registerListener(BaseList.OnListUpdateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(BaseList.OnListUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
        for (BaseList.OnListUpdateListener listener : listeners) {
            listener.onListUpdate();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return mList.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
