package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live courses (com.obvalia.live). A live row (table livecasts): {id, owner, title, desc, avatar,
 * category, ltype (1 series), beginst (s; seeded rows give "beginIn", seconds after load),
 * duration (s), price and priceques (cents), status (0 not started, 1 live, 2 ended), istesview,
 * playcn, isgood, playback, coursewarepics, lessions [{lessionid, title, beginst, duration}],
 * assistants [uid]}. Enrolments (livecastEnrolls): {id, lid, uid}; categories
 * (livecastCategories): {id, title}; comments (livecastReplies): {id, lid, uid, touid, content,
 * audio, audiolen, ct}. A live goes out as the app's RoomInfo: {lid, uid, title, desc, avatar,
 * status, ltype, beginst, duration, price, priceques, category, categoryname, playcn, enrollcn,
 * enroll (the asker's), isgood, istesview, replycn, playback, assistants, coursewarepics,
 * lessions, link (its card in chats: title, desc, avatar, route to its detail)}, its owner in
 * ext.users; its share picture is its cover, else a QR code of the sharer's link to it. Enrolling
 * in a paid live needs a payment, which is not made here: it answers 4 (balance too low).
 */
final class LiveCastHandler implements Handler {
    /** A payment would be needed (the app offers a recharge). */
    static final int kNeedPay = 4;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/livecast/create", this::create);
        routes.put("/ugc/livecast/updatedetails", this::update);
        routes.put("/ugc/livecast/chg/lession/beginst", this::moveLesson);
        routes.put("/ugc/livecast/get/info", this::info);
        routes.put("/ugc/livecast/del", call -> {
            JSONObject live = own(call);
            call.state.table("livecasts").remove(live);
            call.state.table("livecastEnrolls").removeIf(e -> e.optLong("lid") == live.optLong("id"));
            return new JSONObject();
        });
        routes.put("/ugc/livecast/enroll", this::enroll);
        routes.put("/ugc/livecast/pay/playback", call -> {
            JSONObject live = live(call, call.num("lid"));
            if (!enrolled(call, live, call.me().optLong("id")) && live.optInt("price") > 0) {
                throw new Fail(kNeedPay, "Your balance is not enough, please recharge");
            }
            return new JSONObject();
        });
        routes.put("/ugc/livecast/category/list", call -> call.page(call.state.table("livecastCategories")));
        routes.put("/ugc/livecast/get/list", call -> list(call, l -> l.optLong("owner") == call.num("owner"),
                byBegin(call).reversed()));
        routes.put("/ugc/livecast/get/near/list", call -> list(call,
                l -> l.optLong("owner") == call.num("owner") && l.optInt("status") != 2, byBegin(call)));
        routes.put("/ugc/livecast/get/sep/list", call -> list(call,
                l -> l.optLong("category") == call.num("category"), byBegin(call).reversed()));
        routes.put("/ugc/livecast/get/sep/list/unfinish", call -> list(call, l -> l.optInt("status") != 2, byBegin(call)));
        routes.put("/ugc/livecast/get/sep/list/finish", call -> list(call, l -> l.optInt("status") == 2,
                byBegin(call).reversed()));
        routes.put("/ugc/livecast/get/newhot/list", call -> list(call, l -> true,
                Comparator.comparingInt((JSONObject l) -> l.optInt("playcn")).reversed()));
        routes.put("/ugc/livecast/playback/hot/list", call -> list(call, l -> l.optBoolean("playback"),
                Comparator.comparingInt((JSONObject l) -> l.optInt("playcn")).reversed()));
        routes.put("/ugc/livecast/get/enrolllist", call -> {
            long me = call.me().optLong("id");
            return list(call, l -> enrolled(call, l, me), byBegin(call).reversed());
        });
        routes.put("/ugc/livecast/get/enrollers", call -> {
            call.me();
            return uids(call, enrollers(call, live(call, call.num("lid"))));
        });
        routes.put("/ugc/livecast/assistant/add", call -> assistant(call, true));
        routes.put("/ugc/livecast/assistant/del", call -> assistant(call, false));
        routes.put("/ugc/livecast/appshare/img", call -> {
            long me = call.me().optLong("id");
            JSONObject live = live(call, call.num("lid"));
            String img = !live.optString("avatar").isEmpty() ? live.optString("avatar") : ConfigHandler.qrCode(call,
                    "livecast-share-" + live.optLong("id") + "-" + me + ".png",
                    call.baseUrl + "/main/share/livecast?roomid=" + live.optLong("id") + "&uid=" + me);
            return J.obj("ent", J.obj("img", img, "title", live.optString("title"),
                    "sharerule", call.baseUrl + "/web/livecast/sharerule", "tip", ""));
        });
        routes.put("/ugc/livecast/reply/get", this::replies);
        routes.put("/ugc/livecast/reply/add", this::addReply);
        routes.put("/ugc/livecast/reply/del", call -> {
            long me = call.me().optLong("id");
            JSONObject live = live(call, call.num("oid"));
            JSONObject row = call.state.find("livecastReplies", call.num("id"));
            if (row == null || row.optLong("lid") != live.optLong("id")) {
                throw new Fail(Fail.kNotFound, "This comment does not exist");
            }
            if (row.optLong("uid") != me && live.optLong("owner") != me) {
                throw new Fail(Fail.kInvalid, "You can only delete your own comments");
            }
            call.state.table("livecastReplies").remove(row);
            return new JSONObject();
        });
    }

    private JSONObject create(Call call) {
        long me = call.me().optLong("id");
        String title = call.need("title");
        call.need("desc");
        long id = call.state.nextId();
        JSONArray lessons = new JSONArray();
        JSONArray asked = call.body.optJSONArray("lessions");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject lesson = asked.optJSONObject(i);
            lessons.put(J.obj("lessionid", call.state.nextId(), "title", lesson.optString("title"),
                    "beginst", lesson.optLong("beginst"), "duration", call.num("duration")));
        }
        long begin = call.num("ltype") == 1 && lessons.length() > 0
                ? lessons.optJSONObject(0).optLong("beginst") : call.num("beginst");
        JSONObject live = J.obj("id", id, "owner", me, "title", title, "desc", call.str("desc"),
                "avatar", call.str("avatar"), "category", call.num("category"), "ltype", call.num("ltype"),
                "beginst", begin, "duration", call.num("duration"), "price", call.num("price"),
                "priceques", call.num("priceques"), "status", 0, "istesview", call.num("istesview"),
                "playcn", 0, "coursewarepics", pictures(call), "lessions", lessons, "assistants", new JSONArray());
        call.state.table("livecasts").add(live);
        return answer(call, live);
    }

    private JSONObject update(Call call) {
        JSONObject live = own(call);
        J.put(live, "title", call.need("title"));
        J.put(live, "desc", call.need("desc"));
        if (!call.str("avatar").isEmpty()) {
            J.put(live, "avatar", call.str("avatar"));
        }
        J.put(live, "category", call.num("category"));
        J.put(live, "istesview", call.num("istesview"));
        if (call.body.has("coursewarepics")) {
            J.put(live, "coursewarepics", pictures(call));
        }
        return new JSONObject();
    }

    private JSONObject moveLesson(Call call) {
        JSONObject live = own(call);
        JSONArray lessons = live.optJSONArray("lessions");
        for (int i = 0; lessons != null && i < lessons.length(); i++) {
            JSONObject lesson = lessons.optJSONObject(i);
            if (lesson.optLong("lessionid") == call.num("lessionid")) {
                J.put(lesson, "beginst", call.num("beginst"));
                if (!call.str("title").isEmpty()) {
                    J.put(lesson, "title", call.str("title"));
                }
                return J.obj("ent", J.obj("info", lessonOut(live, lesson)));
            }
        }
        throw new Fail(Fail.kNotFound, "This lesson does not exist");
    }

    private JSONObject info(Call call) {
        long me = call.me().optLong("id");
        JSONObject live = live(call, call.num("lid"));
        List<Long> enrollers = enrollers(call, live);
        List<Long> ids = new ArrayList<>(new LinkedHashSet<>(List.of(live.optLong("owner"))));
        ids.addAll(enrollers);
        long courses = call.state.table("courses").stream()
                .filter(c -> c.optLong("teacher") == live.optLong("owner")).count();
        return J.obj("ent", J.obj("enroll", enrolled(call, live, me) ? 1 : 0, "info", out(call, live),
                        "enrollers", J.arr(enrollers)),
                "ext", J.obj("users", users(call, ids), "curriculumcn", courses));
    }

    private JSONObject enroll(Call call) {
        long me = call.me().optLong("id");
        JSONObject live = live(call, call.num("lid"));
        if (live.optLong("owner") == me || enrolled(call, live, me)) {
            return new JSONObject();
        }
        if (live.optInt("price") > 0) {
            throw new Fail(kNeedPay, "Your balance is not enough, please recharge");
        }
        call.state.table("livecastEnrolls").add(J.obj("id", call.state.nextId(), "lid", live.optLong("id"), "uid", me));
        return new JSONObject();
    }

    private JSONObject assistant(Call call, boolean add) {
        JSONObject live = own(call);
        JSONArray assistants = live.optJSONArray("assistants") == null ? new JSONArray() : live.optJSONArray("assistants");
        List<Long> ids = J.ids(assistants);
        ids.remove(Long.valueOf(call.num("uid")));
        if (add) {
            ids.add(call.num("uid"));
        }
        J.put(live, "assistants", J.arr(ids));
        return new JSONObject();
    }

    /** A live's comments, newest first. */
    private JSONObject replies(Call call) {
        call.me();
        JSONObject live = live(call, call.num("lid"));
        return call.commentPage(call.state.where("livecastReplies", "lid", live.optLong("id")),
                c -> c.optLong("ct"), LiveCastHandler::reply);
    }

    private JSONObject addReply(Call call) {
        long me = call.me().optLong("id");
        JSONObject live = live(call, call.num("oid"));
        String content = call.str("content");
        String audio = call.str("audio");
        if (content.isEmpty() && audio.isEmpty()) {
            throw new Fail(Fail.kBadRequest, "The comment is empty");
        }
        long toUid = 0;
        if (call.num("refid") != 0) {
            JSONObject answered = call.state.find("livecastReplies", call.num("refid"));
            if (answered == null || answered.optLong("lid") != live.optLong("id")) {
                throw new Fail(Fail.kNotFound, "The comment answered is gone");
            }
            toUid = answered.optLong("uid");
        }
        JSONObject row = J.obj("id", call.state.nextId(), "lid", live.optLong("id"), "uid", me, "touid", toUid,
                "content", content, "audio", audio, "audiolen", call.num("audiolen"),
                "pictures", pictures(call, "pictures"), "ct", call.state.now() / 1000);
        call.state.table("livecastReplies").add(row);
        List<Long> ids = toUid == 0 ? List.of(me) : List.of(me, toUid);
        return J.obj("ent", reply(row), "ext", J.obj("users", users(call, ids)));
    }

    // ---- helpers ----

    private static JSONObject list(Call call, Predicate<JSONObject> which, Comparator<JSONObject> order) {
        long me = call.me().optLong("id");
        String key = call.str("key").toLowerCase();
        List<JSONObject> rows = call.state.table("livecasts").stream()
                .filter(which)
                .filter(l -> key.isEmpty() || l.optString("title").toLowerCase().contains(key))
                .sorted(order)
                .map(l -> out(call, l))
                .collect(Collectors.toList());
        for (JSONObject row : rows) {
            J.put(row, "enroll", enrolled(call, call.state.find("livecasts", row.optLong("lid")), me));
        }
        JSONObject answer = call.page(rows);
        List<Long> owners = rows.stream().map(r -> r.optLong("uid")).distinct().collect(Collectors.toList());
        J.put(answer, "ext", J.obj("users", users(call, owners)));
        return answer;
    }

    private static Comparator<JSONObject> byBegin(Call call) {
        return Comparator.comparingLong((JSONObject l) -> begin(call, l))
                .thenComparingLong(l -> l.optLong("id"));
    }

    static long begin(Call call, JSONObject live) {
        return live.has("beginst") ? live.optLong("beginst") : call.state.loadedAt / 1000 + live.optLong("beginIn");
    }

    static JSONObject live(Call call, long id) {
        JSONObject live = call.state.find("livecasts", id);
        if (live == null) {
            throw new Fail(Fail.kNotFound, "This live course has been deleted");
        }
        return live;
    }

    /** The live of the request's "lid", if the token's user owns it. */
    private static JSONObject own(Call call) {
        long me = call.me().optLong("id");
        JSONObject live = live(call, call.num("lid"));
        if (live.optLong("owner") != me) {
            throw new Fail(Fail.kInvalid, "This is not your live course");
        }
        return live;
    }

    static boolean enrolled(Call call, JSONObject live, long uid) {
        return enrollers(call, live).contains(uid);
    }

    static List<Long> enrollers(Call call, JSONObject live) {
        return call.state.where("livecastEnrolls", "lid", live.optLong("id")).stream()
                .map(e -> e.optLong("uid")).collect(Collectors.toList());
    }

    /** A list of {uid} items with the users in ext.users. */
    static JSONObject uids(Call call, List<Long> ids) {
        List<JSONObject> rows = ids.stream().map(id -> J.obj("uid", id)).collect(Collectors.toList());
        JSONObject answer = call.page(rows);
        J.put(answer, "ext", J.obj("users", users(call, ids)));
        return answer;
    }

    private static JSONArray pictures(Call call) {
        JSONArray pictures = call.body.optJSONArray("coursewarepics");
        return pictures == null ? new JSONArray() : pictures;
    }

    private static JSONArray pictures(Call call, String key) {
        JSONArray pictures = call.body.optJSONArray(key);
        return pictures == null ? new JSONArray() : pictures;
    }

    static JSONObject out(Call call, JSONObject live) {
        String category = "";
        JSONObject row = call.state.find("livecastCategories", live.optLong("category"));
        if (row != null) {
            category = row.optString("title");
        }
        JSONArray lessons = new JSONArray();
        JSONArray stored = live.optJSONArray("lessions");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            lessons.put(lessonOut(live, stored.optJSONObject(i)));
        }
        String avatar = live.optString("avatar").isEmpty()
                ? call.state.member(live.optLong("owner")).optString("avatar") : live.optString("avatar");
        JSONObject link = J.obj("title", live.optString("title"), "desc", live.optString("desc"), "avatar", avatar,
                "route", "/livecast/directbroadcasting/detail?room_id=" + live.optLong("id"));
        return J.obj("lid", live.optLong("id"), "uid", live.optLong("owner"), "title", live.optString("title"),
                "desc", live.optString("desc"), "avatar", live.optString("avatar"), "status", live.optInt("status"),
                "ltype", live.optInt("ltype"), "beginst", begin(call, live), "duration", live.optInt("duration"),
                "price", live.optInt("price"), "priceques", live.optInt("priceques"),
                "category", live.optLong("category"), "categoryname", category, "playcn", live.optInt("playcn"),
                "livecn", call.state.where("livecastMembers", "lid", live.optLong("id")).size(),
                "enrollcn", enrollers(call, live).size(), "isgood", live.optBoolean("isgood"),
                "istesview", live.optInt("istesview"), "playback", live.optBoolean("playback"),
                "replycn", call.state.where("livecastReplies", "lid", live.optLong("id")).size(),
                "assistants", live.optJSONArray("assistants") == null ? new JSONArray() : live.optJSONArray("assistants"),
                "coursewarepics", live.optJSONArray("coursewarepics") == null ? new JSONArray() : live.optJSONArray("coursewarepics"),
                "lessions", lessons, "link", link);
    }

    private static JSONObject lessonOut(JSONObject live, JSONObject lesson) {
        return J.obj("lessionid", lesson.optLong("lessionid"), "lid", live.optLong("id"),
                "title", lesson.optString("title"), "beginst", lesson.optLong("beginst"),
                "duration", lesson.optInt("duration", live.optInt("duration")),
                "playback", lesson.optBoolean("playback"));
    }

    private static JSONObject answer(Call call, JSONObject live) {
        return J.obj("ent", J.obj("info", out(call, live)),
                "ext", J.obj("users", users(call, List.of(live.optLong("owner")))));
    }

    private static JSONObject reply(JSONObject row) {
        return J.obj("id", row.optLong("id"), "uid", row.optLong("uid"), "touid", row.optLong("touid"),
                "content", row.optString("content"), "audio", row.optString("audio"),
                "audiolen", row.optInt("audiolen"), "pictures", row.optJSONArray("pictures") == null
                        ? new JSONArray() : row.optJSONArray("pictures"), "ct", row.optLong("ct"));
    }

    static JSONArray users(Call call, List<Long> ids) {
        JSONArray users = new JSONArray();
        for (long id : ids) {
            users.put(call.state.member(id));
        }
        return users;
    }
}
