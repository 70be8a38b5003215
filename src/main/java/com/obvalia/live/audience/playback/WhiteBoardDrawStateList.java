package com.obvalia.live.audience.playback;

import com.obvalia.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The whiteboard states of a finished live in time order (POST /ugc/livecast/whiteboard/list
 * {lid, lessionid}); each item is a draw state with "ts", the ms since the live began.
 */
public class WhiteBoardDrawStateList extends QueryList<WhiteBoardDrawState> {
    private final long roomId;
    private final long lessonId;
    private final ArrayList<Long> times = new ArrayList<>();

    public WhiteBoardDrawStateList(long roomId, long lessonId) {
        this.roomId = roomId;
        this.lessonId = lessonId;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("lid", roomId);
        body.put("lessionid", lessonId);
        body.put("limit", 1000);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/livecast/whiteboard/list";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject result) {
        if (!isQueryMore()) {
            times.clear();
        }
        super.handleQuerySuccResult(result);
    }

    @Override
    protected WhiteBoardDrawState parseItem(JSONObject json) {
        times.add(json.optLong("ts"));
        return new WhiteBoardDrawState().parse(json);
    }

    /**
     * The last state drawn at or before the given time; null before the first one.
     */
    public WhiteBoardDrawState getLastFitItem(long ms) {
        WhiteBoardDrawState fit = null;
        for (int i = 0; i < itemCount() && i < times.size(); i++) {
            if (times.get(i) > ms) {
                break;
            }
            fit = itemAt(i);
        }
        return fit;
    }
}
