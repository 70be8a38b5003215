package server;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher home (com.rendavel.teacher): the online/busy status the students see, the home's
 * sections (adverts and boot camps, official-course application, kids' subjects with the weekly
 * performance rate, badges, rating, the service manager, schedule hints, prepare-lesson training
 * and reminders, dispatch news), its popups, the talked students with their special prices and
 * the study reminders sent to them.
 *
 * Seed: a teacher's "profile" may hold status (0 offline, 1 online, 2 busy), subjects (english,
 * sgmath, chinese, reach, k12), hot7d (the 7-day hot schedule is open), apply
 * (the application under review), preparetrain, prepareremind; tables operators ({id (a user),
 * teachers}), specprices ({teacher, student, price}), adverts ({id, adverttype 0 banner with url
 * and route, 100/200 boot camp fields}), popupBanners ({id, position, bannertype, ...}),
 * dispatches ({teacher, taskmgposition, new}). A course may name its subject and a lesson may be
 * "prepared".
 */
final class HomeHandler implements Handler {
    private static final int kSubjectOn = 100;
    private static final long kDay = 24 * 3600L;

    @Override
    public void register(Map<String, Route> routes) {
        // Another user's status is what a call to them checks first.
        routes.put("/status/getuserstatus", call -> J.obj("status", profile(call.num("user_id") != call.me().optLong("id")
                && call.state.user(call.num("user_id")) != null ? call.state.user(call.num("user_id")) : teacher(call, "user_id")).optInt("status")));
        routes.put("/status/setuserstatus", this::setStatus);

        routes.put("/teacherapi/teacherapply/official/teacher/apply/advert/list", this::adverts);
        routes.put("/teacherapi/teacherapply/official/teacher/apply/status/get", this::applyStatus);
        routes.put("/teacherapi/teacherapply/apply/icon/info/get", this::applyIcon);
        routes.put("/teacherapi/teachermg/official/teacher/info/get", this::kidTeacherInfo);
        routes.put("/teacherapi/teachermg/official/teacher/opreator/info/get", this::operator);
        routes.put("/teacherapi/tearating/official/teacher/perfinfo", call ->
                J.obj("ent", J.obj("info", J.obj("level", level(call.state, teacher(call, "uid").optLong("id"))))));
        routes.put("/wechat/enjoynote/comment/get", call ->
                J.obj("ent", J.obj("teacher_cn", averageRating(call.state, teacher(call, "tuid").optLong("id")))));
        routes.put("/honour/badges/for/profile", call ->
                J.obj("ent", J.obj("badgecn", BadgeHandler.gained(call, teacher(call, "owner").optLong("id")).length())));
        routes.put("/salessystem/math/userlevel/studyreport/list", this::studyReports);
        routes.put("/reserve/detail/near/v2", this::nearestLesson);
        routes.put("/reserve/index", call ->
                J.obj("ent", J.obj("isopenhot7d", profile(teacher(call, "uid")).optBoolean("hot7d"))));
        routes.put("/kidapi/dispatch/auto/appointment/tea/hasnew", this::dispatchNews);
        routes.put("/teacherapi/teachercommon/preparelessontrain/get", call -> {
            JSONObject train = profile(teacher(call, "teaid")).optJSONObject("preparetrain");
            return J.obj("ent", train == null ? J.obj("isshow", false, "items", new JSONArray()) : train);
        });
        routes.put("/teacherapi/teachercommon/preparelessontrain/remind/get", call -> {
            JSONObject remind = profile(teacher(call, "teaid")).optJSONObject("prepareremind");
            return J.obj("ent", remind == null ? J.obj("isshowremind", false) : remind);
        });
        routes.put("/rtc/lessonpreparation/get/teacher/unfinished/lesson/title/list", this::mathLessonsToPrepare);

        routes.put("/base/check/localset", call -> J.obj("ent", J.obj("warn", profile(call.me()).optString("localsetwarn"))));
        routes.put("/specialoffer/user/refer/isshowbox", call -> {
            JSONObject box = profile(call.me()).optJSONObject("referbox");
            return J.obj("ent", box == null ? J.obj("isshow", false) : box);
        });
        routes.put("/teacherapi/teachercommon/other/position/banner/list", this::popupBanners);
        routes.put("/teacherapi/teachertaskcenter/userreviewtaskmg/upload", this::reviewPopup);
        routes.put("/teacherapi/teachercommon/option/report", call -> {
            call.state.table("optionReports").add(J.obj("user", call.me().optLong("id"),
                    "reporttype", call.num("reporttype"), "reportoptions", call.body.optJSONArray("reportoptions"),
                    "time", call.state.now()));
            return new JSONObject();
        });

        routes.put("/order/gettslasttalk", this::talkedStudents);
        routes.put("/order/student/suggest/set", this::remindStudent);
        routes.put("/price/canceluserspecprice", this::cancelSpecPrice);
    }

    // ---- status ----

    private JSONObject setStatus(Call call) {
        JSONObject me = call.me();
        if (call.num("user_id") != me.optLong("id")) {
            throw new Fail(Fail.kInvalid, "Only your own status can be set");
        }
        int status = (int) call.num("status");
        if (status < 0 || status > 2) {
            throw new Fail(Fail.kBadRequest, "Unknown status " + status);
        }
        J.put(profile(me), "status", status);
        return J.obj("status", status);
    }

    // ---- home sections ----

    private JSONObject adverts(Call call) {
        long uid = call.me().optLong("id");
        JSONArray ent = new JSONArray();
        for (JSONObject advert : call.state.table("adverts")) {
            JSONArray teachers = advert.optJSONArray("teachers");
            if (teachers != null && !J.ids(teachers).contains(uid)) {
                continue;
            }
            JSONObject out = J.copy(advert);
            String url = out.optString("url");
            if (!url.isEmpty() && !url.startsWith("http")) {
                J.put(out, "url", call.baseUrl + "/files/" + url);
            }
            ent.put(out);
        }
        return J.obj("ent", ent);
    }

    private JSONObject applyStatus(Call call) {
        JSONObject apply = profile(call.me()).optJSONObject("apply");
        if (apply == null) {
            return J.obj("ent", J.obj("status", 0, "statustext", "", "statusdetailtext", "", "teacherapplyrouter", "",
                    "interviewtime", 0));
        }
        return J.obj("ent", J.obj("status", apply.optInt("status"), "statustext", apply.optString("statustext"),
                "statusdetailtext", apply.optString("statusdetailtext"),
                "teacherapplyrouter", apply.optString("route"), "interviewtime", apply.optLong("interviewtime")));
    }

    /** The entry inviting a teacher who is not official yet to apply for official courses. */
    private JSONObject applyIcon(Call call) {
        JSONObject teacher = teacher(call, "uid");
        if (profile(teacher).optBoolean("official")) {
            return J.obj("ent", J.obj("isshow", false));
        }
        return J.obj("ent", J.obj("isshow", true, "image", "", "subscript", "New",
                "content", "Official courses", "router", "/teacher_setting/teacher/account/info"));
    }

    private JSONObject kidTeacherInfo(Call call) {
        JSONObject teacher = teacher(call, "uid");
        List<String> subjects = new ArrayList<>();
        JSONArray seeded = profile(teacher).optJSONArray("subjects");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            subjects.add(seeded.optString(i));
        }
        JSONObject info = new JSONObject();
        String[][] types = {{"english", "englishtype"}, {"sgmath", "sgpmathtype"}, {"chinese", "chinesetype"},
                {"reach", "reachtype"}, {"k12", "k12type"}};
        for (String[] type : types) {
            J.put(info, type[1], subjects.contains(type[0]) ? kSubjectOn : 0);
        }
        return J.obj("ent", J.obj("kidteacherinfo", info, "performancerate",
                performance(call.state, teacher.optLong("id"))));
    }

    /**
     * Lessons given over lessons booked, week by week for the last four weeks (Monday first),
     * newest first; rates in hundredths of a percent, -1 overall when nothing was booked.
     */
    private static JSONObject performance(State state, long teacherId) {
        List<JSONObject> lessons = state.where("lessons", "teacher", teacherId);
        LocalDate monday = LocalDate.now(ZoneOffset.UTC);
        monday = monday.minusDays(monday.getDayOfWeek().getValue() - 1);
        JSONArray weeks = new JSONArray();
        int allBooked = 0;
        int allGiven = 0;
        for (int week = 0; week < 4; week++) {
            LocalDate start = monday.minusWeeks(week);
            long from = start.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            long to = from + 7 * kDay;
            int booked = 0;
            int given = 0;
            for (JSONObject lesson : lessons) {
                long stamp = lesson.optLong("stamp");
                if (stamp >= from && stamp < to) {
                    booked++;
                    given += lesson.optInt("status") == ProfileHandler.kFinished ? 1 : 0;
                }
            }
            allBooked += booked;
            allGiven += given;
            weeks.put(J.obj("ratedate", start + "~" + start.plusDays(6), "completenum", given, "reservenum", booked,
                    "performancerate", booked == 0 ? 0 : given * 10000 / booked));
        }
        return J.obj("performancerate", allBooked == 0 ? -1 : allGiven * 10000 / allBooked, "weekdatas", weeks);
    }

    private JSONObject operator(Call call) {
        long uid = call.me().optLong("id");
        long operator = call.state.table("operators").stream()
                .filter(o -> J.ids(o.optJSONArray("teachers")).contains(uid))
                .mapToLong(o -> o.optLong("id")).findFirst().orElse(0);
        return J.obj("ent", J.obj("palfishid", operator));
    }

    /** The rated lessons' average, 0 without ratings. */
    private static double averageRating(State state, long teacherId) {
        return state.where("lessons", "teacher", teacherId).stream().filter(l -> l.has("rating"))
                .mapToDouble(l -> l.optDouble("rating", 0)).average().orElse(0);
    }

    /** 1 to 5 from the average rating of the rated lessons, 0 before any rating. */
    private static int level(State state, long teacherId) {
        double rating = averageRating(state, teacherId);
        return rating <= 0 ? 0 : (int) Math.max(1, Math.min(5, Math.round(rating)));
    }

    private JSONObject studyReports(Call call) {
        long teacherId = teacher(call, "teaid").optLong("id");
        boolean filled = call.body.optBoolean("filled");
        List<JSONObject> reports = call.state.where("studyreports", "teacher", teacherId).stream()
                .filter(r -> r.optBoolean("filled") == filled).collect(Collectors.toList());
        JSONObject page = call.page(reports);
        J.put(page.optJSONObject("ent"), "total", reports.size());
        return page;
    }

    private JSONObject nearestLesson(Call call) {
        long teacherId = teacher(call, "owner").optLong("id");
        long now = call.state.now() / 1000;
        long stamp = call.state.where("lessons", "teacher", teacherId).stream()
                .filter(l -> l.optInt("status") == ProfileHandler.kBooked && l.optLong("stamp") >= now)
                .mapToLong(l -> l.optLong("stamp")).min().orElse(0);
        return J.obj("ent", J.obj("stamp", stamp));
    }

    /** New dispatched appointments: their count, and the counts by task position. */
    private JSONObject dispatchNews(Call call) {
        long uid = call.me().optLong("id");
        Map<Integer, Integer> byPosition = new LinkedHashMap<>();
        int count = 0;
        for (JSONObject dispatch : call.state.where("dispatches", "teacher", uid)) {
            if (dispatch.optBoolean("new")) {
                count++;
                byPosition.merge(dispatch.optInt("taskmgposition"), 1, Integer::sum);
            }
        }
        JSONArray items = new JSONArray();
        byPosition.forEach((position, n) -> items.put(J.obj("taskmgposition", position, "count", n)));
        return J.obj("ent", J.obj("count", count, "items", items));
    }

    /**
     * Singapore-math lessons (courses with subject "sgmath") booked in the next 24 and 48 hours
     * and not prepared yet, by title.
     */
    private JSONObject mathLessonsToPrepare(Call call) {
        long teacherId = teacher(call, "teaid").optLong("id");
        long now = call.state.now() / 1000;
        JSONArray in24 = new JSONArray();
        JSONArray in48 = new JSONArray();
        for (JSONObject lesson : call.state.where("lessons", "teacher", teacherId)) {
            JSONObject course = call.state.find("courses", lesson.optLong("course"));
            long wait = lesson.optLong("stamp") - now;
            if (course == null || !"sgmath".equals(course.optString("subject")) || lesson.optBoolean("prepared")
                    || lesson.optInt("status") != ProfileHandler.kBooked || wait < 0 || wait > 2 * kDay) {
                continue;
            }
            (wait <= kDay ? in24 : in48).put(course.optString("name"));
        }
        boolean has = in24.length() + in48.length() > 0;
        return J.obj("ent", J.obj("has", has, "route", has ? "/classroom/preparation/list" : "",
                "lesson_24_hour", in24, "lesson_48_hour", in48));
    }

    // ---- popups ----

    /** The popups of a home position the teacher has not closed. */
    private JSONObject popupBanners(Call call) {
        long uid = call.me().optLong("id");
        int position = (int) call.num("position");
        JSONArray list = new JSONArray();
        for (JSONObject banner : call.state.table("popupBanners")) {
            if (banner.optInt("position") == position && !J.ids(banner.optJSONArray("closedby")).contains(uid)) {
                JSONObject out = J.copy(banner);
                J.put(out, "taskmgid", banner.optLong("id"));
                out.remove("closedby");
                list.put(out);
            }
        }
        return J.obj("ent", J.obj("bannerlist", list));
    }

    /** uploadtype 100: the teacher took the popup's offer; 200: closed it, it stays away. */
    private JSONObject reviewPopup(Call call) {
        long uid = call.me().optLong("id");
        JSONObject banner = call.state.find("popupBanners", call.num("taskmgid"));
        if (banner == null) {
            throw new Fail(Fail.kNotFound, "No such popup");
        }
        String key = call.num("uploadtype") == 200 ? "closedby" : "openedby";
        List<Long> users = J.ids(banner.optJSONArray(key));
        if (!users.contains(uid)) {
            users.add(uid);
        }
        J.put(banner, key, J.arr(users));
        return new JSONObject();
    }

    // ---- talked students ----

    /**
     * The students the teacher has given lessons to, the latest talk first; ptype 1 keeps those
     * with a special price; query matches the name, the id or the course level. With stuuid, that
     * one student under "list".
     */
    private JSONObject talkedStudents(Call call) {
        JSONObject me = call.me();
        long teacherId = me.optLong("id");
        State state = call.state;
        List<JSONObject> finished = state.where("lessons", "teacher", teacherId).stream()
                .filter(l -> l.optInt("status") == ProfileHandler.kFinished).collect(Collectors.toList());
        List<Long> studentIds = finished.stream().sorted(Comparator.comparingLong(l -> -l.optLong("stamp")))
                .map(l -> l.optLong("student")).distinct().collect(Collectors.toList());
        if (call.body.has("stuuid")) {
            long stuuid = call.num("stuuid");
            JSONArray list = new JSONArray();
            if (studentIds.contains(stuuid)) {
                list.put(talkedStudent(state, me, stuuid, finished));
            }
            return J.obj("list", list);
        }
        int ptype = (int) call.num("ptype");
        String query = call.str("query").toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (long studentId : studentIds) {
            JSONObject row = talkedStudent(state, me, studentId, finished);
            if (ptype == 1 && !row.optBoolean("spec")) {
                continue;
            }
            JSONObject classInfo = row.optJSONObject("classinfo");
            if (!query.isEmpty() && !row.optString("name").toLowerCase(Locale.ROOT).contains(query)
                    && !String.valueOf(studentId).equals(query)
                    && !(classInfo != null && classInfo.optString("level").toLowerCase(Locale.ROOT).equals(query))) {
                continue;
            }
            rows.add(row);
        }
        return call.page(rows);
    }

    private static JSONObject talkedStudent(State state, JSONObject teacher, long studentId, List<JSONObject> finished) {
        long teacherId = teacher.optLong("id");
        List<JSONObject> theirs = finished.stream().filter(l -> l.optLong("student") == studentId)
                .sorted(Comparator.comparingLong(l -> l.optLong("stamp"))).collect(Collectors.toList());
        JSONObject last = theirs.get(theirs.size() - 1);
        JSONObject row = state.member(studentId);
        JSONObject spec = state.where("specprices", "teacher", teacherId).stream()
                .filter(p -> p.optLong("student") == studentId).findFirst().orElse(null);
        J.put(row, "spec", spec != null);
        J.put(row, "stuprice", spec != null ? spec.optDouble("price") : profile(teacher).optDouble("stdprice", 0));
        J.put(row, "lessoncnt", theirs.size());
        J.put(row, "lasttalk", last.optLong("stamp"));
        J.put(row, "newstu", theirs.size() == 1);
        J.put(row, "newmsg", state.table("messages").stream().anyMatch(m -> m.optLong("from") == studentId
                && m.optLong("to") == teacherId && !m.optBoolean("read")));
        J.put(row, "extra", true);
        JSONObject course = state.find("courses", last.optLong("course"));
        if (course != null) {
            long given = theirs.stream().filter(l -> l.optLong("course") == course.optLong("id")).count();
            J.put(row, "classinfo", J.obj("ctype", course.optInt("ctype"), "level", course.optString("level"),
                    "unit", course.optString("name"), "lesson", "Lesson " + given));
        }
        JSONObject remind = state.table("reminders").stream().filter(r -> r.optLong("teacher") == teacherId
                && r.optLong("student") == studentId).reduce((a, b) -> b).orElse(null);
        J.put(row, "desc", remind == null ? "" : remind.optString("remark"));
        J.put(row, "isshowreachstat", false);
        J.put(row, "reachclassnum", theirs.size());
        return row;
    }

    private JSONObject remindStudent(Call call) {
        JSONObject me = call.me();
        long teacherId = me.optLong("id");
        long studentId = call.num("stuid");
        if (call.num("teaid") != teacherId) {
            throw new Fail(Fail.kInvalid, "Only your own students can be reminded");
        }
        boolean taught = call.state.where("lessons", "teacher", teacherId).stream()
                .anyMatch(l -> l.optLong("student") == studentId && l.optInt("status") == ProfileHandler.kFinished);
        if (!taught) {
            throw new Fail(Fail.kNotFound, "This is not your student");
        }
        String remark = call.need("remark");
        call.state.table("reminders").add(J.obj("id", call.state.nextId(), "teacher", teacherId, "student", studentId,
                "remark", remark, "time", call.state.now()));
        return new JSONObject();
    }

    private JSONObject cancelSpecPrice(Call call) {
        long teacherId = call.me().optLong("id");
        long studentId = call.num("student_id");
        boolean removed = call.state.table("specprices")
                .removeIf(p -> p.optLong("teacher") == teacherId && p.optLong("student") == studentId);
        if (!removed) {
            throw new Fail(Fail.kNotFound, "This student has no special price");
        }
        return new JSONObject();
    }

    // ---- helpers ----

    /**
     * The teacher the request names under key (the caller when the key is missing); only the
     * caller's own home data is given.
     */
    private static JSONObject teacher(Call call, String key) {
        JSONObject me = call.me();
        long id = call.body.has(key) ? call.num(key) : me.optLong("id");
        if (id != me.optLong("id")) {
            throw new Fail(Fail.kInvalid, "Only your own home data can be read");
        }
        if (me.optInt("cate") != 2) {
            throw new Fail(Fail.kInvalid, "This is not a teacher account");
        }
        return me;
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        if (profile == null) {
            profile = new JSONObject();
            J.put(user, "profile", profile);
        }
        return profile;
    }
}
