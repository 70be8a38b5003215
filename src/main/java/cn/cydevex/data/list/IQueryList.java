package cn.cydevex.data.list;

/**
 * A list filled page by page from a query: refresh() loads the first page again, queryMore() the
 * next one while hasMore(). Each finished query is reported to the registered listeners.
 */
public interface IQueryList {

    interface OnQueryFinishListener {
        void onQueryFinish(boolean success, boolean isRefresh, String msg);
    }

    void refresh();

    void queryMore();

    boolean hasMore();

    void registerOnQueryFinishListener(OnQueryFinishListener listener);

    void unregisterOnQueryFinishedListener(OnQueryFinishListener listener);
}
