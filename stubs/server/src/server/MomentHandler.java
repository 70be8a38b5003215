package server;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Moments (cn.obvalia.moments) and the labels they are filed under. A label row (table
 * momentLabels): {id, desc, top}; a moment row (moments): {id, uid, type (1 voice, 2 video,
 * 3 article), title, content, audio, audiolen, photos, video, videocover, activity (label id),
 * price, ct}. A moment goes out with its label's name (activityname) and its author in ext.users;
 * only its author changes it.
 */
final class MomentHandler implements Handler {
    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/live/label/list", call -> {
            call.me();
            List<JSONObject> labels = call.state.table("momentLabels").stream()
                    .map(l -> J.obj("labelid", l.optLong("id"), "labeldesc", l.optString("desc"), "top", l.optLong("top")))
                    .collect(Collectors.toList());
            return J.obj("ent", J.obj("labels", call.page(labels).optJSONObject("ent")));
        });
        routes.put("/ugc/live/add", call -> {
            long me = call.me().optLong("id");
            JSONObject row = J.obj("id", call.state.nextId(), "uid", me, "price", call.num("price"),
                    "ct", call.state.now() / 1000);
            fill(call, row);
            call.state.table("moments").add(row);
            return answer(call, row);
        });
        routes.put("/ugc/live/update", call -> {
            long me = call.me().optLong("id");
            JSONObject row = call.state.find("moments", call.num("id"));
            if (row == null || row.optLong("uid") != me) {
                throw new Fail(Fail.kNotFound, "This moment does not exist");
            }
            fill(call, row);
            return answer(call, row);
        });
        routes.put("/ugc/live/list/byuid", call -> list(call, "uid", call.num("uid")));
        routes.put("/ugc/live/list/bylabel", call -> list(call, "activity", call.num("labelid")));
    }

    /** The moment's text, voice, pictures, video and label from the request. */
    private static void fill(Call call, JSONObject row) {
        String content = call.str("content");
        if (content.isEmpty()) {
            throw new Fail(Fail.kBadRequest, "Please write something first");
        }
        long label = call.num("activity");
        if (label != 0 && call.state.find("momentLabels", label) == null) {
            throw new Fail(Fail.kNotFound, "This topic does not exist");
        }
        JSONArray photos = call.body.optJSONArray("photos");
        String audio = call.str("audio");
        String video = call.str("video");
        J.put(row, "type", !audio.isEmpty() ? 1 : !video.isEmpty() ? 2 : 3);
        J.put(row, "title", call.str("title"));
        J.put(row, "content", content);
        J.put(row, "audio", audio);
        J.put(row, "audiolen", call.num("audiolen"));
        J.put(row, "photos", photos == null ? new JSONArray() : photos);
        J.put(row, "video", video);
        J.put(row, "videocover", call.str("videocover"));
        J.put(row, "activity", label);
    }

    /** The moments whose field has the value, newest first. */
    private static JSONObject list(Call call, String field, long value) {
        call.me();
        List<JSONObject> rows = call.state.where("moments", field, value).stream()
                .sorted(Comparator.comparingLong((JSONObject m) -> m.optLong("ct"))
                        .thenComparingLong(m -> m.optLong("id")).reversed())
                .map(m -> out(call, m))
                .collect(Collectors.toList());
        JSONObject answer = call.page(rows);
        J.put(answer, "ext", J.obj("users", TopicHandler.users(call, List.copyOf(
                rows.stream().map(m -> m.optLong("uid")).collect(Collectors.toCollection(LinkedHashSet::new))))));
        return answer;
    }

    private static JSONObject out(Call call, JSONObject row) {
        JSONObject out = J.copy(row);
        JSONObject label = call.state.find("momentLabels", row.optLong("activity"));
        J.put(out, "activityname", label == null ? "" : label.optString("desc"));
        return out;
    }

    private static JSONObject answer(Call call, JSONObject row) {
        return J.obj("ent", J.obj("info", out(call, row)),
                "ext", J.obj("users", TopicHandler.users(call, List.of(row.optLong("uid")))));
    }
}
