package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher's tasks (com.obvalia.taskcenter): excellent videos to watch and their remarks
 * (table excellentVideos, viewedBy: the teachers who read the remark), practice and review tasks
 * (tasks, type 1 practice, 2 review), recording homework (recordTasks; status 1 to record,
 * 3 in review, 4 rejected, 5 passed), TPR guide videos (tprTasks; status 1 to upload, 3 uploaded,
 * 5 accepted) with their courseware (coursewares, page pictures) and section classes
 * (learningRecords), picture-book reading tasks (pictureBookTasks {id, teacher, title, cover, read,
 * total, roomid}: a task opens the picture-book classroom of its room) and teacher-school articles
 * (schoolArticles). Lists page with the request's offset; every list is the token's teacher's.
 */
final class TaskCenterHandler implements Handler {
    static final int kTaskIdle = 1;
    static final int kTaskPending = 3;
    static final int kTaskRejected = 4;
    static final int kTaskPassed = 5;
    /** The app's ClassroomType of the picture-book classroom. */
    private static final int kPictureBookClassroom = 2;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/rtc/lessonpreparation/teacher/view/excellent/video/task/list", this::videos);
        routes.put("/rtc/lessonpreparation/teacher/view/excellent/video/remark/set", this::remarkRead);
        routes.put("/rtc/generaltask/homework/guide/task/list", call -> tasks(call, 1));
        routes.put("/rtc/generaltask/reviewclassroom/recording/task/list", call -> tasks(call, 2));
        routes.put("/rtc/generaltask/homework/recording/task/list", this::recordTasks);
        routes.put("/rtc/generaltask/homework/recording/task/perform", this::recordPerform);
        routes.put("/upload/onceaudio", this::uploadAudio);
        routes.put("/rtc/generaltask/coursewarex/guide/video/task/list", this::tprTasks);
        routes.put("/rtc/generaltask/coursewarex/guide/video/task/perform", this::tprPerform);
        routes.put("/ugc/curriculum/base/coursewarex/pub/get", this::courseware);
        routes.put("/tcsapi/learningrecord/get", this::learningRecord);
        routes.put("/rtc/generaltask/picturebook/read/task/list", this::pictureBooks);
        routes.put("/ugc/honorwall/school/list/v2", this::schoolArticles);
        routes.put("/ugc/honorwall/school/view", this::schoolArticleView);
    }

    private static long teacher(Call call) {
        return call.me().optLong("id");
    }

    /** Excellent videos, filtered by level, version (0: any) and task_status (1 remark unread, 2 read). */
    private JSONObject videos(Call call) {
        long me = teacher(call);
        long level = call.num("level");
        long version = call.num("ver");
        long status = call.num("task_status");
        List<JSONObject> rows = call.state.table("excellentVideos").stream()
                .filter(v -> level == 0 || v.optLong("level") == level)
                .filter(v -> version == 0 || v.optLong("ver") == version)
                .filter(v -> status == 0 || (status == 2) == J.ids(v.optJSONArray("viewedBy")).contains(me))
                .collect(Collectors.toList());
        List<JSONObject> items = new java.util.ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject v = rows.get(i);
            items.add(J.obj("idx", i + 1, "title", v.optString("title"), "route", v.optString("route"),
                    "excellent_video_remark", v.optString("remark"), "secid", v.optLong("secid")));
        }
        return call.page(items);
    }

    private JSONObject remarkRead(Call call) {
        long me = teacher(call);
        JSONObject video = call.state.table("excellentVideos").stream()
                .filter(v -> v.optLong("secid") == call.num("secid")).findFirst()
                .orElseThrow(() -> new Fail(Fail.kNotFound, "No such video"));
        List<Long> viewed = J.ids(video.optJSONArray("viewedBy"));
        if (!viewed.contains(me)) {
            viewed.add(me);
        }
        J.put(video, "viewedBy", J.arr(viewed));
        return new JSONObject();
    }

    /** Practice (type 1) or review (type 2) tasks, filtered by status, level and unit when sent. */
    private JSONObject tasks(Call call, int type) {
        long me = teacher(call);
        long status = call.num("status");
        String level = call.str("level");
        String unit = call.str("unit");
        List<JSONObject> rows = call.state.where("tasks", "teacher", me).stream()
                .filter(t -> t.optInt("type") == type)
                .filter(t -> status == 0 || t.optLong("status") == status)
                .filter(t -> level.isEmpty() || level.equals(t.optString("level")))
                .filter(t -> unit.isEmpty() || unit.equals(t.optString("unit")))
                .collect(Collectors.toList());
        return call.page(rows);
    }

    /** Recording homework of a tab: "torecord" (to record or rejected), "pending", "passed". */
    private JSONObject recordTasks(Call call) {
        long me = teacher(call);
        String tab = call.need("status");
        List<Integer> states;
        switch (tab) {
            case "torecord":
                states = List.of(kTaskIdle, kTaskRejected);
                break;
            case "pending":
                states = List.of(kTaskPending);
                break;
            case "passed":
                states = List.of(kTaskPassed);
                break;
            default:
                throw new Fail(Fail.kBadRequest, "Unknown status " + tab);
        }
        List<JSONObject> rows = call.state.where("recordTasks", "teacher", me).stream()
                .filter(t -> states.contains(t.optInt("status")))
                .collect(Collectors.toList());
        return call.page(rows);
    }

    /** Hands in a recording (an uploaded audio's uri): the task goes to review. */
    private JSONObject recordPerform(Call call) {
        long me = teacher(call);
        JSONObject task = call.state.find("recordTasks", call.num("taskid"));
        if (task == null || task.optLong("teacher") != me) {
            throw new Fail(Fail.kNotFound, "This task does not exist");
        }
        int status = task.optInt("status");
        if (status != kTaskIdle && status != kTaskRejected) {
            throw new Fail(Fail.kInvalid, "This task has been handed in");
        }
        J.put(task, "url", fileUrl(call, call.need("uri")));
        J.put(task, "status", kTaskPending);
        return new JSONObject();
    }

    /** A recorded voice (the multipart part "data"): kept and served; answers url and uri. */
    private JSONObject uploadAudio(Call call) {
        call.me();
        State.Blob data = call.files.get("data");
        if (data == null || data.bytes().length == 0) {
            throw new Fail(Fail.kBadRequest, "data is missing");
        }
        String name = "audio-" + call.state.nextId() + ".amr";
        String url = call.state.store(new State.Blob(name, data.type(), data.bytes()), call.baseUrl);
        return J.obj("url", url, "uri", "/files/" + name);
    }

    /** TPR guide-video tasks in one status (1 to upload, 3 uploaded, 5 accepted). */
    private JSONObject tprTasks(Call call) {
        long me = teacher(call);
        long status = call.num("status");
        List<JSONObject> rows = call.state.where("tprTasks", "teacher", me).stream()
                .filter(t -> t.optLong("status") == status)
                .collect(Collectors.toList());
        return call.page(rows);
    }

    /** Hands in a guide video (an uploaded video's uri): the task becomes uploaded. */
    private JSONObject tprPerform(Call call) {
        long me = teacher(call);
        JSONObject task = call.state.find("tprTasks", call.num("taskid"));
        if (task == null || task.optLong("teacher") != me) {
            throw new Fail(Fail.kNotFound, "This task does not exist");
        }
        if (task.optInt("status") == kTaskPassed) {
            throw new Fail(Fail.kInvalid, "This video has been accepted");
        }
        J.put(task, "video", fileUrl(call, call.need("uri")));
        J.put(task, "status", kTaskPending);
        return new JSONObject();
    }

    /** A courseware's sheets, each with its page picture as extraConfig.poster.origin (JSON text). */
    private JSONObject courseware(Call call) {
        call.me();
        JSONObject courseware = call.state.find("coursewares", call.num("cid"));
        if (courseware == null) {
            throw new Fail(Fail.kNotFound, "No such courseware");
        }
        JSONArray sheets = new JSONArray();
        JSONArray pages = courseware.optJSONArray("pages");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            JSONObject poster = J.obj("origin", call.baseUrl + "/files/" + pages.optString(i));
            sheets.put(J.obj("index", i, "extraConfig", J.obj("poster", poster).toString()));
        }
        return J.obj("ent", J.obj("data", J.obj("id", courseware.optLong("id"), "sheets", sheets)));
    }

    /** The class of a section (kid, secid): its room and lesson. */
    private JSONObject learningRecord(Call call) {
        call.me();
        JSONObject record = call.state.table("learningRecords").stream()
                .filter(r -> r.optLong("kid") == call.num("kid") && r.optLong("secid") == call.num("secid"))
                .findFirst().orElseThrow(() -> new Fail(Fail.kNotFound, "No class for this section"));
        JSONObject info = J.copy(record);
        J.put(info, "begints", call.state.loadedAt / 1000 + record.optLong("startIn"));
        info.remove("startIn");
        return J.obj("ent", J.obj("info", info));
    }

    private JSONObject pictureBooks(Call call) {
        long me = teacher(call);
        return call.page(call.state.where("pictureBookTasks", "teacher", me).stream()
                .map(book -> J.put(J.copy(book), "route", "/classroom/service/open/classroom?classroomType="
                        + kPictureBookClassroom + "&roomId=" + book.optLong("roomid")))
                .collect(Collectors.toList()));
    }

    /** Articles of one classify, newest first, with their creation time (seconds). */
    private JSONObject schoolArticles(Call call) {
        call.me();
        long now = call.state.loadedAt / 1000;
        List<JSONObject> rows = call.state.where("schoolArticles", "classify", call.num("classify")).stream()
                .sorted((a, b) -> Long.compare(a.optLong("ago"), b.optLong("ago")))
                .map(a -> {
                    JSONObject out = J.copy(a);
                    J.put(out, "ct", now - a.optLong("ago"));
                    out.remove("ago");
                    return out;
                })
                .collect(Collectors.toList());
        return call.page(rows);
    }

    /** Counts one more reading of the article. */
    private JSONObject schoolArticleView(Call call) {
        call.me();
        JSONObject article = call.state.find("schoolArticles", call.num("id"));
        if (article == null) {
            throw new Fail(Fail.kNotFound, "No such article");
        }
        J.put(article, "viewcount", article.optInt("viewcount") + 1);
        return new JSONObject();
    }

    /** The url of an uploaded file's uri ("/files/NAME"); a full url stays as it is. */
    private static String fileUrl(Call call, String uri) {
        return uri.startsWith("http") ? uri : call.baseUrl + (uri.startsWith("/") ? uri : "/" + uri);
    }
}
