package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * The classroom (com.rendavel.classroom): an AI-class audio recording is kept among the files
 * (part "data", its name from "filename") and its url given back. Entering a lesson's classroom
 * gives its room (made on the first enter and kept on the lesson as "room"), the classroom
 * version ("classroomversion") and type ("classroomtype", ClassroomType; 0 the portrait 1v1).
 * What a user does in a classroom (going to the background and back) is kept in the table
 * "classroomActions" ({room, uid, type, time}). The classroom's help tells how many pictures sent
 * in a lesson's classroom are still checked (kPictureChecks a lesson); a picture passes the check
 * when it is a file kept here, and is then kept in "classroomImageChecks" ({lesson, uid, url}).
 */
final class ClassroomHandler implements Handler {
    private static final int kPictureChecks = 3;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/upload/multiroom/audio", this::uploadAudio);
        routes.put("/classroom/info", this::info);
        routes.put("/classroom/action/send", this::sendAction);
        routes.put("/classroom/help/info", this::helpInfo);
        routes.put("/classroom/help/image/check", this::checkImage);
    }

    private JSONObject helpInfo(Call call) {
        JSONObject lesson = myLesson(call);
        return J.obj("ent", J.obj("lessonid", lesson.optLong("id"), "pending", pendingChecks(call, lesson)));
    }

    private JSONObject checkImage(Call call) {
        JSONObject lesson = myLesson(call);
        String url = call.need("url");
        String prefix = call.baseUrl + "/files/";
        boolean ok = pendingChecks(call, lesson) > 0 && url.startsWith(prefix)
                && call.state.files.containsKey(url.substring(prefix.length()));
        if (ok) {
            call.state.table("classroomImageChecks").add(J.obj("lesson", lesson.optLong("id"),
                    "uid", call.me().optLong("id"), "url", url));
        }
        return J.obj("ent", J.obj("ok", ok, "pending", pendingChecks(call, lesson)));
    }

    private static int pendingChecks(Call call, JSONObject lesson) {
        return Math.max(0, kPictureChecks - call.state.where("classroomImageChecks", "lesson", lesson.optLong("id")).size());
    }

    /** The lesson of "lessonid", which must be the caller's. */
    private static JSONObject myLesson(Call call) {
        long uid = call.me().optLong("id");
        JSONObject lesson = call.state.find("lessons", call.num("lessonid"));
        if (lesson == null) {
            throw new Fail(Fail.kNotFound, "no such lesson");
        }
        if (lesson.optLong("teacher") != uid && lesson.optLong("student") != uid) {
            throw new Fail(Fail.kInvalid, "not your lesson");
        }
        return lesson;
    }

    private JSONObject sendAction(Call call) {
        long uid = call.me().optLong("id");
        JSONObject action = call.body.optJSONObject("action");
        if (action == null || action.optString("type").isEmpty()) {
            throw new Fail(Fail.kBadRequest, "action is missing");
        }
        call.state.table("classroomActions").add(J.obj("room", call.num("roomid"), "uid", uid,
                "type", action.optString("type"), "time", action.optLong("time")));
        return new JSONObject();
    }

    private JSONObject info(Call call) {
        long uid = call.me().optLong("id");
        JSONObject lesson = call.state.find("lessons", call.num("lessonid"));
        if (lesson == null || lesson.optInt("reservetype") == 0) {
            throw new Fail(Fail.kNotFound, "no such lesson");
        }
        if (lesson.optLong("teacher") != uid && lesson.optLong("student") != uid) {
            throw new Fail(Fail.kInvalid, "not your lesson");
        }
        if (lesson.optLong("room") == 0) {
            J.put(lesson, "room", call.state.nextId());
        }
        return J.obj("ent", J.obj("lessonid", lesson.optLong("id"), "roomid", lesson.optLong("room"),
                "version", lesson.optInt("classroomversion"), "type", lesson.optInt("classroomtype")));
    }

    private JSONObject uploadAudio(Call call) {
        call.me();
        State.Blob data = call.files.get("data");
        if (data == null || data.bytes().length == 0) {
            throw new Fail(Fail.kBadRequest, "data is missing");
        }
        String name = "multiroom-" + call.state.nextId() + "-" + call.need("filename");
        return J.obj("url", call.state.store(new State.Blob(name, data.type(), data.bytes()), call.baseUrl));
    }
}
