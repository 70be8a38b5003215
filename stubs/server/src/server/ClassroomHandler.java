package server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The classroom (com.rendavel.classroom): an AI-class audio recording is kept among the files
 * (part "data", its name from "filename") and its url given back. Entering a lesson's classroom
 * gives its room (made on the first enter and kept on the lesson as "room"), the classroom
 * version ("classroomversion") and type ("classroomtype", ClassroomType; 0 the portrait 1v1).
 * What a user does in a classroom (going to the background and back, a card sent) is kept in the
 * table "classroomActions" ({room, uid, type, time, content}). In the classroom: a lesson's info
 * for its teacher or student (its student, its course as "kid", the student's level "classlevel" kept on the user,
 * trial flags "trial" and "mathtrial", "dialog" and the course's name), a lesson's student with
 * the level for its teacher, who also sets that level; a course's levels, numbered from 1; the problem types a user can report
 * (seed table "problemTypes" {id, desp}); help requests and absences are kept in the table
 * "classroomReports" ({id, type "help" or "absent", uid, lesson, room, touid, label, image, time}).
 * The classroom's help tells how many pictures sent in a lesson's classroom are still checked
 * (kPictureChecks a lesson); a picture passes the check when it is a file kept here, and is then
 * kept in "classroomImageChecks" ({lesson, uid, url}).
 * /classroom/highlight?lessonid=L&recordid=R&start=S&end=E is the page of a lesson's highlight (seconds S to E
 * of its class record).
 * /classroom/page?lessonid=L&roomid=R is the lesson page: a plain HTML page whose script asks the
 * app's bridge (group "classroom") for the video tiles of the lesson's teacher and student
 * (getUserVideoState), then to join the room's RTC (initRtc, the Agora engine), and whose help
 * button asks the app to open its help (openHelpDialog). A classroom opened for no lesson gets the
 * page of what its query names, with its teacher's tile: a practice or review task (taskid, of
 * TaskCenterHandler's tasks), a prepare-lesson training (secid, of the items of a teacher's
 * "preparetrain", HomeHandler's) or a picture-book task's room (roomid).
 */
final class ClassroomHandler implements Handler {
    private static final int kPictureChecks = 3;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/upload/multiroom/audio", this::uploadAudio);
        routes.put("/classroom/info", this::info);
        routes.put("/classroom/action/send", this::sendAction);
        routes.put("/classroom/lesson/info", this::lessonInfo);
        routes.put("/classroom/user/info", this::userInfo);
        routes.put("/classroom/user/level/set", this::setLevel);
        routes.put("/classroom/problem/types", call -> {
            call.me();
            return J.obj("ent", J.obj("items", J.arr(call.state.table("problemTypes"))));
        });
        routes.put("/classroom/help/report", this::reportHelp);
        routes.put("/classroom/absent/report", this::reportAbsent);
        routes.put("/classroom/help/info", this::helpInfo);
        routes.put("/classroom/help/image/check", this::checkImage);
        routes.put("/classroom/page", this::page);
        routes.put("/classroom/highlight", this::highlight);
        routes.put("/ugc/curriculum/base/classroom/level_ver/supported/v2", this::levels);
    }

    /** The levels of the course "kid", numbered from 1 in the course's order. */
    private JSONObject levels(Call call) {
        call.me();
        JSONObject course = call.state.find("courses", call.num("kid"));
        if (course == null) {
            throw new Fail(Fail.kNotFound, "no such course");
        }
        JSONArray levels = new JSONArray();
        for (int i = 0; i < course.optJSONArray("levels").length(); i++) {
            levels.put(J.obj("level", i + 1, "name", course.optJSONArray("levels").optJSONObject(i).optString("name")));
        }
        return J.obj("ent", J.obj("levels", levels));
    }

    private JSONObject page(Call call) {
        JSONObject lesson = call.state.find("lessons", call.num("lessonid"));
        JSONObject subject = lesson == null ? subject(call) : null;
        if (lesson == null && subject == null) {
            throw new Fail(Fail.kNotFound, "no such lesson");
        }
        JSONObject course = lesson == null ? null : call.state.find("courses", lesson.optLong("course"));
        String title = lesson == null ? subject.optString("title") : course == null ? "Lesson" : course.optString("name");
        List<JSONObject> users = lesson == null ? List.of(tile(call, subject.optLong("teacher"), 0))
                : List.of(tile(call, lesson.optLong("teacher"), 0), tile(call, lesson.optLong("student"), 130));
        JSONObject tiles = J.obj("dragArea", J.obj("left", 0, "top", 0, "width", 960, "height", 540),
                "isRecord", false, "userView", J.arr(users));
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + WebHandler.escape(title) + "</title></head>\n"
                + "<body><h1>" + WebHandler.escape(title) + "</h1><button onclick=\"help()\">Help</button>\n<script>\n"
                + "RendavelBridge.onCallback = function (callId, result) {};\n"
                + "RendavelBridge.onError = function (callId, error) {};\n"
                + "RendavelBridge.call(JSON.stringify(" + bridgeCall("1", "getUserVideoState", tiles) + "));\n"
                + "RendavelBridge.call(JSON.stringify(" + bridgeCall("2", "initRtc", J.obj("roomId", call.num("roomid"),
                        "type", 2, "test", 0, "url", "", "restore", false)) + "));\n"
                + "function help() {\n"
                + "RendavelBridge.call(JSON.stringify(" + bridgeCall("3", "openHelpDialog", new JSONObject()) + "));\n"
                + "}\n</script></body></html>\n";
        return J.obj("_blob", new State.Blob("classroom.html", "text/html; charset=utf-8",
                html.getBytes(StandardCharsets.UTF_8)));
    }

    /** What a classroom without a lesson is for, as {teacher, title}; null when its query names nothing known. */
    private static JSONObject subject(Call call) {
        JSONObject task = call.state.find("tasks", call.num("taskid"));
        if (task != null) {
            return J.obj("teacher", task.optLong("teacher"),
                    "title", task.optString("title").isEmpty() ? task.optString("content") : task.optString("title"));
        }
        for (JSONObject user : call.state.table("users")) {
            JSONObject profile = user.optJSONObject("profile");
            JSONObject train = profile == null ? null : profile.optJSONObject("preparetrain");
            for (JSONObject training : J.list(train == null ? null : train.optJSONArray("items"))) {
                if (call.num("secid") != 0 && training.optLong("secid") == call.num("secid")) {
                    return J.obj("teacher", user.optLong("id"), "title", training.optString("tasktitle"));
                }
            }
        }
        for (JSONObject book : call.state.table("pictureBookTasks")) {
            if (call.num("roomid") != 0 && book.optLong("roomid") == call.num("roomid")) {
                return J.obj("teacher", book.optLong("teacher"), "title", book.optString("title"));
            }
        }
        return null;
    }

    private JSONObject highlight(Call call) {
        JSONObject lesson = call.state.find("lessons", call.num("lessonid"));
        if (lesson == null || call.num("end") <= call.num("start")) {
            throw new Fail(Fail.kNotFound, "no such highlight");
        }
        JSONObject course = call.state.find("courses", lesson.optLong("course"));
        String title = course == null ? "Lesson" : course.optString("name");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + WebHandler.escape(title) + "</title></head>\n"
                + "<body><h1>" + WebHandler.escape(title) + "</h1><p>Highlight " + clock(call.num("start")) + " - "
                + clock(call.num("end")) + " of record " + call.num("recordid") + "</p></body></html>\n";
        return J.obj("_blob", new State.Blob("highlight.html", "text/html; charset=utf-8",
                html.getBytes(StandardCharsets.UTF_8)));
    }

    private static String clock(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A member's video tile on the page: the member and where the tile is. */
    private static JSONObject tile(Call call, long uid, int top) {
        JSONObject member = call.state.member(uid);
        return J.obj("user", member, "nickName", member.optString("name"), "showName", true, "streamID", "",
                "location", J.obj("left", 0, "top", top, "width", 160, "height", 120));
    }

    private static String bridgeCall(String callId, String method, JSONObject param) {
        return J.obj("callId", callId, "module", "classroom", "method", method, "param", param).toString();
    }

    private JSONObject helpInfo(Call call) {
        JSONObject lesson = lesson(call, call.me().optLong("id"));
        return J.obj("ent", J.obj("lessonid", lesson.optLong("id"), "pending", pendingChecks(call, lesson)));
    }

    private JSONObject checkImage(Call call) {
        JSONObject lesson = lesson(call, call.me().optLong("id"));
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

    /** The lesson of the request's "lessonid", refused unless the user teaches or takes it. */
    private static JSONObject lesson(Call call, long uid) {
        JSONObject lesson = call.state.find("lessons", call.num("lessonid"));
        if (lesson == null) {
            throw new Fail(Fail.kNotFound, "no such lesson");
        }
        if (lesson.optLong("teacher") != uid && lesson.optLong("student") != uid) {
            throw new Fail(Fail.kInvalid, "not your lesson");
        }
        return lesson;
    }

    /** The lesson of the request, refused unless the user teaches it. */
    private static JSONObject taught(Call call, long uid) {
        JSONObject lesson = lesson(call, uid);
        if (lesson.optLong("teacher") != uid) {
            throw new Fail(Fail.kInvalid, "only the lesson's teacher can do this");
        }
        return lesson;
    }

    private JSONObject lessonInfo(Call call) {
        JSONObject lesson = lesson(call, call.me().optLong("id"));
        JSONObject student = call.state.user(lesson.optLong("student"));
        JSONObject course = call.state.find("courses", lesson.optLong("course"));
        return J.obj("ent", J.obj("uid", lesson.optLong("student"), "kid", lesson.optLong("course"),
                "level", student == null ? 0 : student.optInt("classlevel"),
                "istrial", lesson.optBoolean("trial"), "ismathtrail", lesson.optBoolean("mathtrial"),
                "dialogid", lesson.optLong("dialog"), "title", course == null ? "" : course.optString("name")));
    }

    private JSONObject userInfo(Call call) {
        JSONObject lesson = taught(call, call.me().optLong("id"));
        if (call.num("uid") != lesson.optLong("student")) {
            throw new Fail(Fail.kInvalid, "not the lesson's student");
        }
        JSONObject student = call.state.user(call.num("uid"));
        return J.obj("ent", J.obj("user", call.state.member(call.num("uid")),
                "level", student == null ? 0 : student.optInt("classlevel")));
    }

    private JSONObject setLevel(Call call) {
        JSONObject lesson = taught(call, call.me().optLong("id"));
        JSONObject student = call.state.user(call.num("uid"));
        if (student == null || call.num("uid") != lesson.optLong("student")) {
            throw new Fail(Fail.kInvalid, "not the lesson's student");
        }
        if (call.num("level") <= 0) {
            throw new Fail(Fail.kBadRequest, "level is missing");
        }
        J.put(student, "classlevel", call.num("level"));
        return new JSONObject();
    }

    private JSONObject reportHelp(Call call) {
        long uid = call.me().optLong("id");
        lesson(call, uid);
        JSONObject report = J.obj("id", call.state.nextId(), "type", "help", "uid", uid,
                "lesson", call.num("lessonid"), "room", call.num("roomid"), "touid", call.num("touid"),
                "label", call.need("label"), "image", call.str("image"), "time", call.state.now());
        call.state.table("classroomReports").add(report);
        return J.obj("ent", J.obj("id", report.optLong("id")));
    }

    private JSONObject reportAbsent(Call call) {
        long uid = call.me().optLong("id");
        JSONObject lesson = lesson(call, uid);
        long other = lesson.optLong("teacher") == uid ? lesson.optLong("student") : lesson.optLong("teacher");
        JSONObject report = J.obj("id", call.state.nextId(), "type", "absent", "uid", uid,
                "lesson", lesson.optLong("id"), "room", lesson.optLong("room"), "touid", other,
                "time", call.state.now());
        call.state.table("classroomReports").add(report);
        return J.obj("ent", J.obj("id", report.optLong("id")));
    }

    private JSONObject sendAction(Call call) {
        long uid = call.me().optLong("id");
        JSONObject action = call.body.optJSONObject("action");
        if (action == null || action.optString("type").isEmpty()) {
            throw new Fail(Fail.kBadRequest, "action is missing");
        }
        call.state.table("classroomActions").add(J.obj("room", call.num("roomid"), "uid", uid,
                "type", action.optString("type"), "time", action.optLong("time"),
                "content", action.optJSONObject("content")));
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
