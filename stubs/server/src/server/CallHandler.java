package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1-to-1 calls (com.rendavel.freetalk): the call's room and its signalling, the whiteboard both
 * sides see, the course a lesson call is for and its level.
 *
 * A room {id, caller, callee, key, calltype, state 1 calling, 2 ringing, 3 answered, 4 closed,
 * openvideo, payload, closeinfo, elapse} lives in the table "rooms" while the server runs. The
 * callee hears of a call by push 1001 {room, sdk, caller, calltype, payload, openvideo, video_answer
 * (a video call is answered with video)}; the other
 * side of a room by 1003 (closed, with a prompt), 1004 (answered), 1006/1007 (video on/off), 1009
 * (new whiteboard image) and 1010 (whiteboard drawing). The SDK of a call is the first one the
 * caller's endpoint names (agora when it named none). Seed: "purchases" {id, course, student,
 * teacher, stype, clid, total, used, lessonsecs}; a course may hold "levels" [{id, name}] and
 * "pictures" ({tiny, origin, id, resid}) or "coursewares" [id] (a lesson call shows the first one's
 * pages and lists them all); "coursewareRecords" {sid, record, chapterid, resid, idx}
 * keep the page a course's calls were last on, "coursewareRemarks" {resid, remark} the notes of
 * pages; a user's profile "balance" (yuan) pays a call without a course at the
 * teacher's special price for that student, else kPricePerMinute.
 */
final class CallHandler implements Handler {
    private static final int kPushCall = 1001;
    private static final int kPushClosed = 1003;
    private static final int kPushAnswered = 1004;
    private static final int kPushVideoOn = 1006;
    private static final int kPushVideoOff = 1007;
    private static final int kPushWhiteBoard = 1009;
    private static final int kPushDraw = 1010;
    private static final int kClosed = 4;
    private static final double kPricePerMinute = 1.0;
    /** The failure code the app reads as "balance not enough". */
    private static final int kNoBalance = 4;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/rtc/freetalk/check", call -> {
            call.me();
            int mins = minutes(call, call.num("callee"));
            if (mins < 1) {
                throw new Fail(kNoBalance, "The student's balance is not enough for a call");
            }
            return J.obj("ent", J.obj("mins", mins));
        });
        routes.put("/rtc/call", this::startCall);
        routes.put("/rtc/ringack", call -> {
            JSONObject room = room(call, false);
            if (room.optLong("callee") != call.me().optLong("id")) {
                throw new Fail(Fail.kInvalid, "This call is not to you");
            }
            J.put(room, "state", 2);
            return new JSONObject();
        });
        routes.put("/rtc/answer", call -> {
            JSONObject room = room(call, false);
            J.put(room, "state", 3);
            J.put(room, "answervideo", call.body.optBoolean("openvideo"));
            call.state.push(room.optLong("caller"), kPushAnswered,
                    J.obj("room", roomInfo(room), "openvideo", call.body.optBoolean("openvideo")));
            return new JSONObject();
        });
        routes.put("/rtc/roomstate", call -> {
            JSONObject room = room(call, true);
            return J.obj("info", J.obj("state", room.optInt("state"), "openvideo", room.optBoolean("answervideo")));
        });
        routes.put("/rtc/peerin", call -> {
            J.put(room(call, true), "peerin", true);
            return new JSONObject();
        });
        routes.put("/rtc/roomtick", call -> {
            JSONObject room = room(call, true);
            J.put(room, "elapse", call.num("elapse"));
            return J.obj("close", room.optInt("state") == kClosed);
        });
        routes.put("/rtc/roomclose", call -> {
            JSONObject room = room(call, true);
            if (room.optInt("state") != kClosed) {
                J.put(room, "state", kClosed);
                J.put(room, "elapse", call.num("elapse"));
                J.put(room, "closeinfo", call.body.optJSONObject("closeinfo"));
                J.put(room, "closedby", call.me().optLong("id"));
                call.state.push(other(call, room), kPushClosed, J.obj("room", roomInfo(room), "prompt", "The call has ended"));
            }
            return new JSONObject();
        });
        routes.put("/order/getorderinfobyroomid", call -> {
            JSONObject room = call.state.find("rooms", call.num("room_id"));
            if (room == null) {
                throw new Fail(Fail.kNotFound, "No such room");
            }
            return J.obj("roomid", room.optLong("id"), "caller", room.optLong("caller"),
                    "callee", room.optLong("callee"), "elapse", room.optLong("elapse"));
        });
        routes.put("/rtc/openvideo", call -> video(call, true));
        routes.put("/rtc/closevideo", call -> video(call, false));
        routes.put("/rtc/whiteboard/set", call -> {
            JSONObject room = room(call, false);
            J.put(room, "whiteboard", call.str("url"));
            call.state.push(other(call, room), kPushWhiteBoard, J.obj("room", roomInfo(room),
                    "url", call.str("url"), "lessonid", call.num("lessonid"), "pid", call.num("pid")));
            return new JSONObject();
        });
        routes.put("/rtc/whiteboard/draw", call -> {
            JSONObject room = room(call, false);
            call.state.push(other(call, room), kPushDraw, J.obj("room", roomInfo(room),
                    "dtype", call.num("dtype"), "drawinfo", call.str("drawinfo")));
            return new JSONObject();
        });
        routes.put("/kidapi/talk/isnewer", call -> {
            JSONObject room = room(call, true);
            JSONObject caller = call.state.user(room.optLong("caller"));
            boolean newer = caller != null && caller.optInt("cate") == 1
                    && call.state.table("rooms").stream().noneMatch(r -> r != room
                    && r.optLong("caller") == room.optLong("caller") && r.optInt("state") == kClosed);
            return J.obj("ent", J.obj("is_newer_talk", newer, "price", "0", "award_mins", newer ? 10 : 0));
        });
        routes.put("/ugc/curriculum/buy/unfinished/list", call -> {
            long teacher = call.me().optLong("id");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject purchase : call.state.where("purchases", "student", call.num("kid"))) {
                if (purchase.optLong("teacher") == teacher && purchase.optInt("used") < purchase.optInt("total")) {
                    JSONObject course = call.state.find("courses", purchase.optLong("course"));
                    items.add(J.obj("buyinfo", buyInfo(purchase, course), "info", course == null ? null : courseInfo(call, course)));
                }
            }
            JSONObject student = call.state.user(call.num("kid"));
            long balance = student == null ? 0 : Math.round(profile(student).optDouble("balance", 0) * 100);
            return J.obj("ent", J.obj("items", J.arr(items), "amount", balance));
        });
        routes.put("/ugc/curriculum/buy/detail/get", call -> {
            call.me();
            JSONObject course = call.state.find("courses", call.num("sid"));
            if (course == null) {
                throw new Fail(Fail.kNotFound, "No such course");
            }
            JSONObject purchase = call.state.table("purchases").stream()
                    .filter(p -> p.optLong("course") == course.optLong("id") && p.optLong("student") == call.num("kid"))
                    .findFirst().orElse(null);
            JSONObject record = call.state.table("coursewareRecords").stream()
                    .filter(r -> r.optLong("sid") == course.optLong("id")).findFirst().orElse(null);
            return J.obj("ent", J.obj("info", courseInfo(call, course), "buyinfo", purchase == null ? null : buyInfo(purchase, course)),
                    "ext", J.obj("users", J.arr(List.of(call.state.member(course.optLong("teacher")))), "recordinfo", record,
                            "coursewareinfos", J.arr(J.ids(course.optJSONArray("coursewares")).stream()
                                    .map(id -> J.obj("id", id, "kid", course.optLong("id"), "chapterid", id,
                                            "name", call.state.find("coursewares", id).optString("name")))
                                    .collect(Collectors.toList()))));
        });
        routes.put("/ugc/curriculum/courseware/record/set", call -> {
            call.me();
            call.state.table("coursewareRecords").removeIf(r -> r.optLong("sid") == call.num("sid"));
            call.state.table("coursewareRecords").add(J.obj("sid", call.num("sid"), "record", call.str("record"),
                    "chapterid", call.num("cid"), "resid", call.num("resid"), "idx", call.num("idx")));
            return new JSONObject();
        });
        routes.put("/ugc/curriculum/courseware/remark/get", call -> {
            call.me();
            JSONObject remark = call.state.table("coursewareRemarks").stream()
                    .filter(r -> r.optLong("resid") == call.num("resid")).findFirst().orElse(null);
            return J.obj("ent", J.obj("remark", remark == null ? "" : remark.optString("remark")));
        });
        routes.put("/ugc/curriculum/tea/buy/update", call -> {
            JSONObject me = call.me();
            JSONObject purchase = call.state.table("purchases").stream()
                    .filter(p -> p.optLong("student") == call.num("kid") && p.optLong("course") == call.num("sid"))
                    .findFirst().orElse(null);
            if (purchase == null || purchase.optLong("teacher") != me.optLong("id")) {
                throw new Fail(Fail.kNotFound, "No such purchase of yours");
            }
            JSONObject course = call.state.find("courses", purchase.optLong("course"));
            JSONArray levels = course == null ? null : course.optJSONArray("levels");
            boolean known = false;
            for (int i = 0; levels != null && i < levels.length(); i++) {
                known |= levels.optJSONObject(i).optLong("id") == call.num("clid");
            }
            if (!known) {
                throw new Fail(Fail.kBadRequest, "No such level");
            }
            J.put(purchase, "clid", call.num("clid"));
            return new JSONObject();
        });
    }

    private JSONObject startCall(Call call) {
        JSONObject me = call.me();
        long callee = call.num("callee");
        JSONObject peer = call.state.user(callee);
        if (peer == null) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        if (call.state.table("rooms").stream().anyMatch(r -> r.optInt("state") != kClosed
                && (r.optLong("caller") == callee || r.optLong("callee") == callee))) {
            throw new Fail(Fail.kInvalid, "The user is in another call");
        }
        JSONArray sdks = call.body.optJSONObject("endpoint") == null ? null
                : call.body.optJSONObject("endpoint").optJSONArray("sdks");
        JSONObject sdk = sdks == null || sdks.length() == 0 ? J.obj("name", "agora", "version", "", "video", true)
                : sdks.optJSONObject(0);
        JSONObject room = open(call.state, me.optLong("id"), callee, (int) call.num("calltype"),
                call.body.optJSONObject("course_info"), call.body.optBoolean("openvideo"));
        J.put(room, "sdk", sdk);
        call.state.push(callee, kPushCall, incoming(call.state, room));
        return J.obj("room", roomInfo(room), "sdk", sdk, "videocall", call.body.optBoolean("openvideo"),
                "peer_video", true);
    }

    /** A new room in state 1 (calling). */
    static JSONObject open(State state, long caller, long callee, int callType, JSONObject payload, boolean video) {
        long id = state.nextId();
        JSONObject room = J.obj("id", id, "caller", caller, "callee", callee, "key", "room-" + id,
                "calltype", callType, "payload", payload, "openvideo", video, "state", 1);
        state.table("rooms").add(room);
        return room;
    }

    /** What push 1001 tells the callee. */
    static JSONObject incoming(State state, JSONObject room) {
        JSONObject sdk = room.optJSONObject("sdk");
        return J.obj("room", roomInfo(room), "sdk", sdk == null ? J.obj("name", "agora", "version", "", "video", true) : sdk,
                "caller", state.member(room.optLong("caller")), "calltype", room.optInt("calltype"),
                "payload", room.optJSONObject("payload"), "openvideo", room.optBoolean("openvideo"),
                "video_answer", room.optBoolean("openvideo"), "peer_video", true);
    }

    static JSONObject roomInfo(JSONObject room) {
        return J.obj("id", room.optLong("id"), "caller", room.optLong("caller"), "callee", room.optLong("callee"),
                "key", room.optString("key"));
    }

    /** The room of "roomid" that the sender is in; a closed one only when allowed. */
    private static JSONObject room(Call call, boolean closedToo) {
        long me = call.me().optLong("id");
        JSONObject room = call.state.find("rooms", call.num("roomid"));
        if (room == null || (room.optLong("caller") != me && room.optLong("callee") != me)) {
            throw new Fail(Fail.kNotFound, "No such call");
        }
        if (!closedToo && room.optInt("state") == kClosed) {
            throw new Fail(Fail.kInvalid, "The call has ended");
        }
        return room;
    }

    private static long other(Call call, JSONObject room) {
        long me = call.me().optLong("id");
        return room.optLong("caller") == me ? room.optLong("callee") : room.optLong("caller");
    }

    private static JSONObject video(Call call, boolean on) {
        JSONObject room = room(call, false);
        call.state.push(other(call, room), on ? kPushVideoOn : kPushVideoOff, J.obj("room", roomInfo(room)));
        return new JSONObject();
    }

    /** The whole minutes the callee's balance pays at the caller's price for them. */
    private static int minutes(Call call, long callee) {
        JSONObject user = call.state.user(callee);
        if (user == null) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        long teacher = call.me().optLong("id");
        double price = call.state.table("specprices").stream()
                .filter(p -> p.optLong("teacher") == teacher && p.optLong("student") == callee)
                .mapToDouble(p -> p.optDouble("price")).findFirst().orElse(kPricePerMinute);
        return (int) (profile(user).optDouble("balance", 0) / price);
    }

    private static JSONObject buyInfo(JSONObject purchase, JSONObject course) {
        return J.obj("id", purchase.optLong("id"), "sid", purchase.optLong("course"), "kid", purchase.optLong("student"),
                "stype", purchase.optInt("stype"), "ctype", course == null ? 1 : course.optInt("ctype", 1),
                "clid", purchase.optLong("clid"), "total", purchase.optInt("total"), "used", purchase.optInt("used"),
                "lessonsecs", purchase.optInt("lessonsecs"));
    }

    private static JSONObject courseInfo(Call call, JSONObject course) {
        JSONArray pictures = course.optJSONArray("pictures");
        List<Long> coursewares = J.ids(course.optJSONArray("coursewares"));
        if (pictures == null && !coursewares.isEmpty()) {
            pictures = new JSONArray();
            JSONArray pages = call.state.find("coursewares", coursewares.get(0)).optJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                String url = call.baseUrl + "/files/" + pages.optString(i);
                pictures.put(J.obj("tiny", url, "origin", url, "id", pages.optString(i), "resid", i));
            }
        }
        return J.obj("id", course.optLong("id"), "name", course.optString("name"), "ctype", course.optInt("ctype", 1),
                "levels", course.optJSONArray("levels"), "pictures", pictures);
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        return profile == null ? new JSONObject() : profile;
    }
}
