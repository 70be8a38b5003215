package com.obvalia.talk.baseservice.query;

import com.obvalia.network.HttpTask;

import java.util.ArrayList;

import cn.cydevex.data.list.XCQueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list that pages through a query. Each page posts {"offset": n, ...fillQueryBody} to
 * getQueryUrlSuffix() and reads the answer's "ent": "items" (one object per item, see
 * parseItem), "more" (true or 1 while pages are left) and "offset" (where the next page starts;
 * the item count when absent). The answer's "ext" goes to parseExtension before the items.
 * A refresh replaces the items, queryMore appends the next page.
 */
public abstract class QueryList<T> extends XCQueryList<T> {

    protected final ArrayList<T> mItems = new ArrayList<>();
    private final ArrayList<OnQueryFinishListener> queryFinishListeners = new ArrayList<>();
    private HttpTask task;
    private boolean hasMore;
    private boolean queryMore;
    private long moreOffset;

    protected abstract String getQueryUrlSuffix();

    protected abstract T parseItem(JSONObject json);

    public int itemCount() {
        return mItems.size();
    }

    public T itemAt(int index) {
        return mItems.get(index);
    }

    /**
     * Loads the first page again; a page still loading is dropped.
     */
    public void refresh() {
        cancelQuery();
        queryMore = false;
        startQuery();
    }

    /**
     * Loads the next page, unless one is loading or none is left.
     */
    public void queryMore() {
        if (task != null || !hasMore) {
            return;
        }
        queryMore = true;
        startQuery();
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Drops the items and any page still loading.
     */
    public void clear() {
        cancelQuery();
        mItems.clear();
        hasMore = false;
        moreOffset = 0;
        notifyListUpdate();
    }

    public void registerOnQueryFinishListener(OnQueryFinishListener listener) {
        if (listener != null && !queryFinishListeners.contains(listener)) {
            queryFinishListeners.add(listener);
        }
    }

    public void unregisterOnQueryFinishedListener(OnQueryFinishListener listener) {
        queryFinishListeners.remove(listener);
    }

    /**
     * True while the page being loaded (or just handled) is a next page, not the first.
     */
    protected boolean isQueryMore() {
        return queryMore;
    }

    protected void fillQueryBody(JSONObject body) throws JSONException {
        body.put("offset", queryMore ? getQueryMoreOffset() : 0);
    }

    protected long getQueryMoreOffset() {
        return moreOffset;
    }

    protected void parseExtension(JSONObject ext) {
    }

    /**
     * Called with "ent" before its items are parsed, for the fields beside them.
     */
    protected void parseNotItemEntityBeforeItems(JSONObject ent) {
    }

    /**
     * Takes an answer fetched elsewhere as the first page.
     */
    public void handleOutSideQueryResult(JSONObject result) {
        cancelQuery();
        queryMore = false;
        handleQuerySuccResult(result);
        notifyQueryFinish(true, null);
    }

    protected void handleQuerySuccResult(JSONObject result) {
        JSONObject ext = result.optJSONObject("ext");
        if (ext != null) {
            parseExtension(ext);
        }
        JSONObject ent = result.optJSONObject("ent");
        if (!queryMore) {
            mItems.clear();
        }
        if (ent != null) {
            parseNotItemEntityBeforeItems(ent);
            JSONArray items = ent.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject json = items.optJSONObject(i);
                    T item = json == null ? null : parseItem(json);
                    if (item != null) {
                        mItems.add(item);
                    }
                }
            }
            Object more = ent.opt("more");
            hasMore = Boolean.TRUE.equals(more) || (more instanceof Number && ((Number) more).intValue() == 1);
            moreOffset = ent.has("offset") ? ent.optLong("offset") : mItems.size();
        } else {
            hasMore = false;
            moreOffset = mItems.size();
        }
        notifyListUpdate();
    }

    /**
     * Tells the finish listeners; the second argument is true for a first page (refresh).
     */
    protected void notifyQueryFinish(boolean succeed, String errorMsg) {
        for (OnQueryFinishListener listener : new ArrayList<>(queryFinishListeners)) {
            listener.onQueryFinish(succeed, !queryMore, errorMsg);
        }
    }

    private void startQuery() {
        String suffix = getQueryUrlSuffix();
        if (suffix == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            fillQueryBody(body);
        } catch (JSONException e) {
            notifyQueryFinish(false, e.getMessage());
            return;
        }
        task = new HttpTaskBuilder(suffix).setParams(body).setListener(finished -> {
            task = null;
            if (finished.result.success) {
                handleQuerySuccResult(finished.result.data);
                notifyQueryFinish(true, null);
            } else {
                notifyQueryFinish(false, finished.result.errorMessage());
            }
        }).execute();
    }

    /**
     * Drops the page still loading, if any; its answer is ignored.
     */
    public void cancelQuery() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
