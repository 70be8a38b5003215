package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * After class (com.rendavel.teacher.afterclass, com.rendavel.rating, com.obvalia.report): the
 * teacher's finished lessons as orders (an order's id is its lesson's), the abnormal lesson
 * records and their reasons or appeals, the appointment records, the students' ratings, the
 * teacher's advice and replies, the reports on students, and the after-class tab's tip (how many
 * finished lessons wait for the advice, with the orders' route).
 *
 * Seed: a finished lesson may hold afterclass (the advice is given), advice, rating (1-5),
 * ratingtext, comment (the student's), reply, audio, videostatus (its playback: 1 transcoding, 2
 * ready), coursewareid, openrecord, homework (productid and picturebook {bookid, orientation} of a
 * pictureBookTasks row, homeworkfinished, corrrate, tasktreated); an order's ctype is its lesson's
 * reservetype as the app's course type;
 * table abnormals ({id, lesson, abn, abntext, status 1 to handle, 2 done or dealing, 3 appeal
 * failed, 4 appeal succeeded, appeal}); a teacher's profile may hold deposit (for an abnormal
 * lesson); table reports ({id, teacher, student, lesson, content, ct}) is filled by the app.
 */
final class AfterClassHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/order/getmylist/v2", this::orders);
        routes.put("/order/setrecordstatus", call -> {
            J.put(myLesson(call, "order_id"), "openrecord", call.body.optBoolean("openrecord"));
            return new JSONObject();
        });
        routes.put("/order/audio/del", call -> {
            myLesson(call, "order_id").remove("audio");
            return new JSONObject();
        });
        routes.put("/rtcrecord/audioplay", call -> {
            JSONObject lesson = myLesson(call, "roomid");
            J.put(lesson, "audioplays", lesson.optInt("audioplays") + 1);
            return new JSONObject();
        });
        routes.put("/order/homework/treat", call -> {
            JSONObject lesson = myLesson(call, "order_id");
            if (!lesson.optBoolean("homeworkfinished")) {
                throw new Fail(Fail.kInvalid, "The homework is not finished yet");
            }
            J.put(lesson, "tasktreated", true);
            return new JSONObject();
        });
        routes.put("/order/advice/set", call -> {
            J.put(J.put(myLesson(call, "order_id"), "advice", call.need("advice")), "afterclass", true);
            return new JSONObject();
        });
        routes.put("/order/comment/reply", call -> {
            JSONObject lesson = myLesson(call, "order_id");
            if (lesson.optString("comment").isEmpty()) {
                throw new Fail(Fail.kInvalid, "The student left no comment");
            }
            J.put(lesson, "reply", call.need("reply"));
            return new JSONObject();
        });
        routes.put("/order/rating/set", call -> {
            JSONObject lesson = call.state.find("lessons", call.num("order_id"));
            long me = call.me().optLong("id");
            if (lesson == null || (lesson.optLong("teacher") != me && lesson.optLong("student") != me)) {
                throw new Fail(Fail.kNotFound, "No such lesson");
            }
            if (call.num("score") < 1 || call.num("score") > 5) {
                throw new Fail(Fail.kBadRequest, "Please choose 1 to 5 stars");
            }
            J.put(J.put(lesson, "rating", call.num("score")), "ratingtext", call.str("comment"));
            return new JSONObject();
        });
        routes.put("/teacherapi/evaluate/template/list", call -> {
            String name = call.state.member(myLesson(call, "lessonid").optLong("student")).optString("name");
            return J.obj("ent", J.obj("headtemp", "Dear " + name + ",", "tailtemp", "See you next time!",
                    "goodwordtemp", "", "badwordtemp", "", "goodsentencetemp", "", "badsentencetemp", ""));
        });

        routes.put("/teacherapi/feedback/abnormalrecord/count", call -> J.obj("ent", J.obj("count",
                abnormals(call).stream().filter(a -> a.optInt("status") == call.num("status")).count())));
        routes.put("/teacherapi/feedback/abnormalrecord/list", this::abnormalList);
        routes.put("/teacherapi/feedback/abnormalrecord/submit", this::submitAbnormal);
        routes.put("/teacherapi/feedback/appointmentrecord/list", call -> {
            List<JSONObject> rows = lessons(call).stream()
                    .map(l -> J.obj("user", call.state.member(l.optLong("student")), "stamp", l.optLong("stamp"),
                            "status", l.optInt("status")))
                    .collect(Collectors.toList());
            return call.page(rows);
        });

        routes.put("/rating/teacher/list", this::ratings);
        routes.put("/picturebook/product/pages", call -> {
            JSONObject book = call.state.find("pictureBookTasks", call.num("productid"));
            if (book == null) {
                throw new Fail(Fail.kNotFound, "No such picture book");
            }
            List<JSONObject> pages = new ArrayList<>();
            for (int page = 1; page <= book.optInt("total"); page++) {
                pages.add(J.obj("page", page, "text", book.optString("title") + " " + page + "/" + book.optInt("total")));
            }
            return J.obj("ent", J.obj("pages", J.arr(pages)));
        });

        routes.put("/kidapi/kidstudentother/afterclass/tab/bottom/tips", call -> {
            long waiting = call.state.where("lessons", "teacher", call.me().optLong("id")).stream()
                    .filter(l -> l.optInt("status") == ProfileHandler.kFinished && !l.optBoolean("afterclass")).count();
            return J.obj("ent", waiting == 0 ? new JSONObject() : J.obj("tipstext",
                    "Lessons waiting for your after-class advice: " + waiting, "routeurl", "/teacher_afterclass/servicer/order"));
        });
        routes.put("/report/student/add", this::addReport);
        routes.put("/report/student/list", this::reports);
    }

    /** The teacher's lessons, newest first. */
    private static List<JSONObject> lessons(Call call) {
        return call.state.where("lessons", "teacher", call.me().optLong("id")).stream()
                .sorted(Comparator.comparingLong(l -> -l.optLong("stamp"))).collect(Collectors.toList());
    }

    private static JSONObject myLesson(Call call, String key) {
        JSONObject lesson = call.state.find("lessons", call.num(key));
        if (lesson == null || lesson.optLong("teacher") != call.me().optLong("id")) {
            throw new Fail(Fail.kNotFound, "No such lesson");
        }
        return lesson;
    }

    private static JSONObject order(State state, JSONObject lesson) {
        JSONObject course = state.find("courses", lesson.optLong("course"));
        JSONObject order = J.obj("id", lesson.optLong("id"), "lessonid", lesson.optLong("id"),
                "roomid", lesson.optLong("id"), "user", state.member(lesson.optLong("student")),
                "stamp", lesson.optLong("stamp"), "duration", lesson.optInt("duration") * 60,
                "istreated", lesson.optBoolean("afterclass"),
                "ctype", AppointmentHandler.courseType(lesson.optInt("reservetype")));
        for (String key : List.of("audio", "videostatus", "coursewareid", "comment", "reply", "openrecord",
                "homeworkfinished", "tasktreated", "productid", "picturebook", "corrrate")) {
            J.put(order, key, lesson.opt(key));
        }
        if (course != null) {
            J.put(order, "cid", course.optLong("id"));
            J.put(order, "cname", course.optString("name"));
            J.put(order, "lessontitle", course.optString("name"));
            J.put(order, "level", course.optString("level"));
        }
        return order;
    }

    /** Filter 1: the finished lessons whose advice is still to give; 0: all finished lessons. */
    private JSONObject orders(Call call) {
        State state = call.state;
        if (call.num("orderid") != 0) {
            return J.obj("list", J.arr(List.of(order(state, myLesson(call, "orderid")))));
        }
        List<JSONObject> rows = lessons(call).stream()
                .filter(l -> l.optInt("status") == ProfileHandler.kFinished)
                .filter(l -> call.num("filt") != 1 || !l.optBoolean("afterclass"))
                .map(l -> order(state, l)).collect(Collectors.toList());
        return call.page(rows);
    }

    private static List<JSONObject> abnormals(Call call) {
        long teacherId = call.me().optLong("id");
        return call.state.table("abnormals").stream().filter(a -> {
            JSONObject lesson = call.state.find("lessons", a.optLong("lesson"));
            return lesson != null && lesson.optLong("teacher") == teacherId;
        }).collect(Collectors.toList());
    }

    private JSONObject abnormalList(Call call) {
        State state = call.state;
        List<JSONObject> rows = abnormals(call).stream().map(a -> {
            JSONObject lesson = state.find("lessons", a.optLong("lesson"));
            JSONObject student = state.member(lesson.optLong("student"));
            return J.obj("lessonid", lesson.optLong("id"), "stuid", student.optLong("id"),
                    "teaid", lesson.optLong("teacher"), "abn", a.optString("abn"), "abntext", a.optString("abntext"),
                    "stamp", lesson.optLong("stamp"), "appeal", a.optBoolean("appeal"), "status", a.optInt("status"),
                    "stu_name", student.optString("name"));
        }).collect(Collectors.toList());
        JSONObject page = call.page(rows);
        List<JSONObject> users = rows.stream().map(r -> r.optLong("stuid")).distinct().map(state::member)
                .collect(Collectors.toList());
        J.put(page, "ext", J.obj("users", J.arr(users),
                "deposit", call.me().optJSONObject("profile") == null ? 0
                        : call.me().optJSONObject("profile").optLong("deposit")));
        return page;
    }

    private JSONObject submitAbnormal(Call call) {
        long lessonId = call.num("lessonid");
        JSONObject abnormal = abnormals(call).stream().filter(a -> a.optLong("lesson") == lessonId)
                .findFirst().orElseThrow(() -> new Fail(Fail.kNotFound, "No such abnormal record"));
        if (abnormal.optInt("status") != 1) {
            throw new Fail(Fail.kInvalid, "This record is already handled");
        }
        J.put(abnormal, "reason", call.need("text"));
        J.put(abnormal, "appeal", call.body.optBoolean("appeal"));
        J.put(abnormal, "images", call.body.optJSONArray("images"));
        J.put(abnormal, "status", 2);
        return J.obj("ent", J.obj("msg", "Submitted, we will look into it"));
    }

    /** The ratings the students gave the owner's finished lessons, newest first. */
    private JSONObject ratings(Call call) {
        State state = call.state;
        long owner = call.num("owner");
        List<JSONObject> rows = state.where("lessons", "teacher", owner).stream()
                .filter(l -> l.has("rating") && (call.num("cid") == 0 || l.optLong("course") == call.num("cid")))
                .sorted(Comparator.comparingLong(l -> -l.optLong("stamp")))
                .map(l -> J.obj("id", l.optLong("id"), "user", state.member(l.optLong("student")),
                        "score", l.optInt("rating"), "comment", l.optString("ratingtext", l.optString("comment")),
                        "stamp", l.optLong("stamp")))
                .collect(Collectors.toList());
        return call.page(rows);
    }

    private JSONObject addReport(Call call) {
        JSONObject lesson = myLesson(call, "lessonid");
        if (lesson.optLong("student") != call.num("student")) {
            throw new Fail(Fail.kInvalid, "The student was not in this lesson");
        }
        JSONObject report = J.obj("id", call.state.nextId(), "teacher", call.me().optLong("id"),
                "student", call.num("student"), "lesson", lesson.optLong("id"), "content", call.need("content"),
                "ct", call.state.now() / 1000);
        call.state.table("reports").add(report);
        return new JSONObject();
    }

    /** The teacher's reports, newest first: on the one student, or with all on every student. */
    private JSONObject reports(Call call) {
        State state = call.state;
        boolean all = call.body.optBoolean("all");
        List<JSONObject> rows = state.where("reports", "teacher", call.me().optLong("id")).stream()
                .filter(r -> all || r.optLong("student") == call.num("student"))
                .sorted(Comparator.comparingLong(r -> -r.optLong("id")))
                .map(r -> J.obj("id", r.optLong("id"), "student", state.member(r.optLong("student")),
                        "content", r.optString("content"), "ct", r.optLong("ct")))
                .collect(Collectors.toList());
        return call.page(rows);
    }
}
