package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * The classroom (com.rendavel.classroom): an AI-class audio recording is kept among the files
 * (part "data", its name from "filename") and its url given back. Entering a lesson's classroom
 * gives its room (made on the first enter and kept on the lesson as "room"), the classroom
 * version ("classroomversion") and type ("classroomtype", ClassroomType; 0 the portrait 1v1).
 * What a user does in a classroom (going to the background and back) is kept in the table
 * "classroomActions" ({room, uid, type, time}).
 */
final class ClassroomHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/upload/multiroom/audio", this::uploadAudio);
        routes.put("/classroom/info", this::info);
        routes.put("/classroom/action/send", this::sendAction);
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
