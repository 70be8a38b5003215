package server;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dispatch centre and urgent lessons (com.obvalia.distribute). The table "dispatches" holds
 * requests offered to teachers ({id, request, teacher, student, course, startIn}); the rows of one
 * "request" go to several teachers and the first to accept takes it (a lesson is booked, the
 * others are refused). A rejected row is "rejected"; a cool-down stops dispatches to the teacher
 * for that long. The table "urgentLessons" ({id, teacher, student, course, startIn, dtype 1
 * substitute, ctype}) holds urgent offers: accepting books the lesson, cancelling declines it.
 */
final class DispatchHandler implements Handler {
    /** The cool-down a teacher may choose when rejecting, in seconds. */
    static final int kCooldown = 3 * 24 * 3600;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/kidapi/dispatch/auto/appointment/tea/list", this::list);
        routes.put("/kidapi/dispatch/auto/appointment/accept", this::accept);
        routes.put("/kidapi/dispatch/auto/appointment/reject", this::reject);
        routes.put("/ugc/curriculum/disptrail/near/info", this::nearest);
        routes.put("/ugc/curriculum/disptrail/accept", this::acceptUrgent);
        routes.put("/ugc/curriculum/disptrail/cancel", call -> {
            J.put(urgent(call, call.num("id")), "declined", true);
            return new JSONObject();
        });
    }

    private static long stamp(State state, JSONObject row) {
        return state.loadedAt / 1000 + row.optLong("startIn");
    }

    private static boolean taken(State state, JSONObject row) {
        return state.table("dispatches").stream()
                .anyMatch(r -> r.optLong("request") == row.optLong("request") && r.optLong("taker") != 0);
    }

    /** The teacher's open requests, grouped by start time. */
    private JSONObject list(Call call) {
        JSONObject me = call.me();
        State state = call.state;
        List<JSONObject> rows = me.optLong("dispatchcooluntil") > state.now() / 1000 ? List.of()
                : state.where("dispatches", "teacher", me.optLong("id")).stream()
                .filter(r -> !r.optBoolean("rejected") && !taken(state, r))
                .sorted(Comparator.comparingLong(r -> r.optLong("startIn")))
                .collect(Collectors.toList());
        Map<Long, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            JSONObject student = state.member(row.optLong("student"));
            groups.computeIfAbsent(stamp(state, row), k -> new JSONArray()).put(J.obj("dispid", row.optLong("id"),
                    "stuid", row.optLong("student"), "name", student.optString("name"),
                    "avatar", student.optString("avatar"), "starttime", stamp(state, row)));
        }
        List<JSONObject> items = new ArrayList<>();
        groups.forEach((stamp, list) -> {
            ZonedDateTime time = Instant.ofEpochSecond(stamp).atZone(ZoneOffset.UTC);
            items.add(J.obj("w", time.getDayOfWeek().getValue(), "h", time.getHour(), "m", time.getMinute(),
                    "displist", list));
        });
        return J.obj("ent", J.obj("items", J.arr(items), "cooldowntime", kCooldown));
    }

    private JSONObject accept(Call call) {
        JSONObject me = call.me();
        JSONObject row = call.state.find("dispatches", call.num("dispid"));
        if (row == null || row.optLong("teacher") != me.optLong("id") || row.optBoolean("rejected")) {
            throw new Fail(Fail.kNotFound, "This request is no longer available");
        }
        if (taken(call.state, row)) {
            throw new Fail(Fail.kInvalid, "Another teacher has already taken this request");
        }
        J.put(row, "taker", me.optLong("id"));
        book(call.state, me.optLong("id"), row);
        return new JSONObject();
    }

    private JSONObject reject(Call call) {
        JSONObject me = call.me();
        List<Long> ids = J.ids(call.body.optJSONArray("dispids"));
        for (JSONObject row : call.state.where("dispatches", "teacher", me.optLong("id"))) {
            if (ids.contains(row.optLong("id"))) {
                J.put(row, "rejected", true);
            }
        }
        if (call.body.optBoolean("cooldown")) {
            J.put(me, "dispatchcooluntil", call.state.now() / 1000 + call.num("cooldowntime"));
        }
        return new JSONObject();
    }

    /** A booked lesson of the teacher with the row's student and course, at the row's time. */
    private static JSONObject book(State state, long teacher, JSONObject row) {
        JSONObject lesson = J.obj("id", state.nextId(), "course", row.optLong("course"), "teacher", teacher,
                "student", row.optLong("student"), "stamp", stamp(state, row), "duration", 25,
                "status", ProfileHandler.kBooked, "reservetype", 1);
        state.table("lessons").add(lesson);
        return lesson;
    }

    // ---- urgent lessons ----

    private static JSONObject urgent(Call call, long id) {
        JSONObject offer = call.state.find("urgentLessons", id);
        if (offer == null || offer.optLong("teacher") != call.me().optLong("id")
                || offer.optBoolean("declined") || offer.optLong("lessonid") != 0) {
            throw new Fail(Fail.kNotFound, "This lesson is no longer available");
        }
        return offer;
    }

    /** The teacher's nearest urgent offer not yet handled; an empty ent when there is none. */
    private JSONObject nearest(Call call) {
        long uid = call.me().optLong("id");
        State state = call.state;
        JSONObject offer = state.where("urgentLessons", "teacher", uid).stream()
                .filter(o -> !o.optBoolean("declined") && o.optLong("lessonid") == 0)
                .min(Comparator.comparingLong(o -> o.optLong("startIn"))).orElse(null);
        if (offer == null) {
            return J.obj("ent", new JSONObject());
        }
        JSONObject course = state.find("courses", offer.optLong("course"));
        return J.obj("ent", J.obj("info", J.obj("id", offer.optLong("id"), "stamp", stamp(state, offer),
                        "title", course == null ? "" : course.optString("name"), "dtype", offer.optInt("dtype"),
                        "ctype", offer.optInt("ctype"), "exclusivedispatchtype", 0),
                "stu_name", state.member(offer.optLong("student")).optString("name"),
                "level_text", course == null ? "" : course.optString("level"), "sec_title", "",
                "prepare_status", 0, "exclusivedispatchtext", ""),
                "ext", J.obj("tip", "", "tipopen", "", "ishighwill", false));
    }

    private JSONObject acceptUrgent(Call call) {
        JSONObject offer = urgent(call, call.num("id"));
        JSONObject lesson = book(call.state, offer.optLong("teacher"), offer);
        J.put(offer, "lessonid", lesson.optLong("id"));
        return J.obj("ent", J.obj("info", J.obj("lessonid", lesson.optLong("id"), "ctype", offer.optInt("ctype"),
                "dtype", offer.optInt("dtype"))));
    }
}
