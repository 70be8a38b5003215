package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Topics (com.obvalia.topic) and their comments. A topic row (table topics): {id, titlecn,
 * titleen, introduction, topictype, price (cents a minute), image, image2 ({tiny, origin} each),
 * teachers (uids)}; a comment row (topicComments): {id, topic, uid, touid, content, audio,
 * audiolen, ct}. A topic goes out as {topicid, titlecn, titleen, introduction, topictype, users
 * (its teachers' count), price, image, image2}. A comment is deleted by its author only.
 */
final class TopicHandler implements Handler {
    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/topic/gettopiclist", call -> {
            long me = call.me().optLong("id");
            List<JSONObject> rows = call.state.table("topics").stream().map(TopicHandler::out)
                    .collect(Collectors.toList());
            JSONObject answer = call.page(rows);
            List<Long> joined = call.state.table("topics").stream()
                    .filter(t -> J.ids(t.optJSONArray("teachers")).contains(me))
                    .map(t -> t.optLong("id")).collect(Collectors.toList());
            J.put(answer, "ext", J.obj("joined", J.arr(joined)));
            return answer;
        });
        routes.put("/topic/gettopicinfo", call -> {
            call.me();
            return J.obj("ent", J.obj("info", out(topic(call, call.num("topicid")))));
        });
        routes.put("/topic/gettopicteacherlist", call -> {
            call.me();
            List<Long> uids = J.ids(topic(call, call.num("topicid")).optJSONArray("teachers"));
            JSONObject answer = call.page(uids.stream().map(uid -> J.obj("uid", uid)).collect(Collectors.toList()));
            JSONArray views = new JSONArray();
            for (long uid : uids) {
                JSONObject user = call.state.user(uid);
                JSONObject profile = user == null ? null : user.optJSONObject("profile");
                views.put(J.obj("uid", uid, "status", profile == null ? 0 : profile.optInt("status")));
            }
            J.put(answer, "ext", J.obj("users", users(call, uids), "userviews", views));
            return answer;
        });
        routes.put("/ugc/topic/comment/get", this::comments);
        routes.put("/ugc/topic/comment/add", this::addComment);
        routes.put("/ugc/topic/comment/del", call -> {
            long me = call.me().optLong("id");
            JSONObject topic = topic(call, call.num("oid"));
            JSONObject row = call.state.find("topicComments", call.num("id"));
            if (row == null || row.optLong("topic") != topic.optLong("id")) {
                throw new Fail(Fail.kNotFound, "This comment does not exist");
            }
            if (row.optLong("uid") != me) {
                throw new Fail(Fail.kInvalid, "You can only delete your own comments");
            }
            call.state.table("topicComments").remove(row);
            return new JSONObject();
        });
    }

    /** A topic's comments, newest first. */
    private JSONObject comments(Call call) {
        call.me();
        long topicId = topic(call, call.num("oid")).optLong("id");
        List<JSONObject> rows = call.state.where("topicComments", "topic", topicId).stream()
                .sorted(Comparator.comparingLong((JSONObject c) -> c.optLong("ct"))
                        .thenComparingLong(c -> c.optLong("id")).reversed())
                .map(TopicHandler::comment)
                .collect(Collectors.toList());
        Set<Long> ids = new LinkedHashSet<>();
        for (JSONObject c : rows) {
            ids.add(c.optLong("uid"));
            if (c.optLong("touid") != 0) {
                ids.add(c.optLong("touid"));
            }
        }
        JSONObject answer = call.page(rows);
        J.put(answer, "ext", J.obj("users", users(call, new ArrayList<>(ids))));
        return answer;
    }

    /** A comment (text or voice), maybe answering another ("refid"); answers it in ent. */
    private JSONObject addComment(Call call) {
        long me = call.me().optLong("id");
        long topicId = topic(call, call.num("oid")).optLong("id");
        String content = call.str("content");
        String audio = call.str("audio");
        if (content.isEmpty() && audio.isEmpty()) {
            throw new Fail(Fail.kBadRequest, "The comment is empty");
        }
        long toUid = 0;
        if (call.num("refid") != 0) {
            JSONObject answered = call.state.find("topicComments", call.num("refid"));
            if (answered == null || answered.optLong("topic") != topicId) {
                throw new Fail(Fail.kNotFound, "The comment answered is gone");
            }
            toUid = answered.optLong("uid");
        }
        JSONObject row = J.obj("id", call.state.nextId(), "topic", topicId, "uid", me, "touid", toUid,
                "content", content, "audio", audio, "audiolen", call.num("audiolen"), "ct", call.state.now() / 1000);
        call.state.table("topicComments").add(row);
        List<Long> ids = toUid == 0 ? List.of(me) : List.of(me, toUid);
        return J.obj("ent", comment(row), "ext", J.obj("users", users(call, ids)));
    }

    private static JSONObject topic(Call call, long id) {
        JSONObject topic = call.state.find("topics", id);
        if (topic == null) {
            throw new Fail(Fail.kNotFound, "This topic does not exist");
        }
        return topic;
    }

    private static JSONObject out(JSONObject topic) {
        return J.obj("topicid", topic.optLong("id"), "titlecn", topic.optString("titlecn"),
                "titleen", topic.optString("titleen"), "introduction", topic.optString("introduction"),
                "topictype", topic.optString("topictype"), "users", J.ids(topic.optJSONArray("teachers")).size(),
                "price", topic.optLong("price"), "image", topic.optJSONObject("image"),
                "image2", topic.optJSONObject("image2"));
    }

    private static JSONObject comment(JSONObject row) {
        return J.obj("id", row.optLong("id"), "uid", row.optLong("uid"), "touid", row.optLong("touid"),
                "content", row.optString("content"), "audio", row.optString("audio"),
                "audiolen", row.optInt("audiolen"), "ct", row.optLong("ct"));
    }

    static JSONArray users(Call call, List<Long> ids) {
        JSONArray users = new JSONArray();
        for (long id : ids) {
            users.put(call.state.member(id));
        }
        return users;
    }
}
