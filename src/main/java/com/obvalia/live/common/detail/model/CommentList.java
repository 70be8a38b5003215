/*
 * Runs a paged query for the comments of one live session, sending the live id as "lid" to the
 * reply endpoint. The first page of each fresh query is cached in a per-live file in GBK, and the
 * constructor reloads that file so earlier results are available before any network call. Each
 * response's "users" extension fills a map from id to MemberInfo, and parseItem looks author and
 * reply-to ids up in that map. addItem and removeItem change only the in-memory items and notify
 * listeners.
 */
package com.obvalia.live.common.detail.model;

import com.obvalia.baselogic.comment.Comment;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends QueryList<Comment> {
    private static final String K_CACHE_FILE_NAME = "live_CommentList";
    private final long mLiveId;
    /**
     * Grows across pages and is never cleared; a later entry with the same id replaces the earlier
     * one.
     */
    private final HashMap<Long, MemberInfo> users = new HashMap<>();

    public CommentList(long liveId) {
        mLiveId = liveId;
        // Calls the base handleQuerySuccResult, not the override, so loading the cache does not
        // write it straight back to disk.
        loadCache();
    }

    private String getCachePath() {
        // The file name is appended directly to the data directory; live id 42 gives a name ending
        // in live_CommentList42.dat.
        return PathManager.getInstance().getDataDir() + K_CACHE_FILE_NAME + mLiveId + ".dat";
    }

    private void loadCache() {
        File file = new File(getCachePath());

        JSONObject result = FileEx.readJson(file, "GBK");
        // A missing or unreadable file yields null, and the list starts empty.
        if (result == null) {
            return;
        }

        super.handleQuerySuccResult(result);
    }

    private void saveCache(JSONObject jsonObject) {
        // A null result deletes any existing cache file instead of writing one.
        if (jsonObject == null) {
            File file = new File(getCachePath());
            file.delete();
            return;
        }

        File file = new File(getCachePath());
        FileEx.writeJson(jsonObject, file, "GBK");
    }


    @Override
    protected void fillQueryBody(JSONObject bodyData) throws JSONException {
        super.fillQueryBody(bodyData);
        bodyData.put("lid", mLiveId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/livecast/reply/get";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject result) {
        super.handleQuerySuccResult(result);

        // Only a first-page result is saved, so the cache always holds a single page and pages
        // loaded later are not persisted.
        if (!isQueryMore()) {
            saveCache(result);
        }
    }

    @Override
    protected void parseExtension(JSONObject jsonExtension) {
        JSONArray usersJson = jsonExtension.optJSONArray("users");
        if (usersJson != null && usersJson.length() > 0) {
            for (int i = 0; i < usersJson.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().parse(usersJson.optJSONObject(i));
                users.put(memberInfo.getId(), memberInfo);
            }
        }
    }

    @Override
    protected Comment parseItem(JSONObject jsonItem) {
        Comment comment = new Comment().parse(jsonItem);
        // HashMap.get returns null for an id not in the map, so such a comment gets a null author
        // or reply target.
        comment.setAuthor(users.get(comment.getAuthorId()));
        comment.setReplyTo(users.get(comment.getReplyToId()));
        return comment;
    }

    public void addItem(Comment comment) {
        // New comments go to the front, newest first; they are not written to the cache.
        mItems.add(0, comment);
        notifyListUpdate();
    }

    public void removeItem(Comment comment) {
        mItems.remove(comment);
        notifyListUpdate();
    }

}
