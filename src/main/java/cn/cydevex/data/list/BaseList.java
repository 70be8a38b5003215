package cn.cydevex.data.list;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An indexed list model that tells its listeners when its content changed. Subclasses hold the
 * items and call {@link #notifyListUpdate()} after each change.
 */
public abstract class BaseList<T> {

    public interface OnListUpdateListener {
        void onListUpdate();
    }

    private final CopyOnWriteArrayList<OnListUpdateListener> listUpdateListeners = new CopyOnWriteArrayList<>();

    public abstract int itemCount();

    public abstract T itemAt(int index);

    /** A listener registered twice is told once. */
    public void registerOnListUpdateListener(OnListUpdateListener listener) {
        if (listener != null) {
            listUpdateListeners.addIfAbsent(listener);
        }
    }

    public void unregisterOnListUpdateListener(OnListUpdateListener listener) {
        listUpdateListeners.remove(listener);
    }

    /** Listeners may unregister while being told; the ones present at the call are told. */
    public void notifyListUpdate() {
        for (OnListUpdateListener listener : listUpdateListeners) {
            listener.onListUpdate();
        }
    }
}
