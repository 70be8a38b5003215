package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appointments (com.obvalia.teacher.appointment, com.obvalia.base.appointment): the teacher's
 * booked lessons, open time slots and cancelling. Lessons are the seed's "lessons" (a cancel
 * removes the lesson; "reservetype" 0 free talk, 1 official class, 2 single class, 3 course class).
 * Open slots are the table "slots" ({teacher, startIn}, half-hour aligned "stamp" seconds);
 * closing an open slot is kept in "slotcloses" ({teacher, stamp, at}) for the weekly allowance.
 * The list also holds the lives still to come or on air that the teacher gives or enrolled in
 * (castinfos, LiveCastHandler's livecasts and livecastEnrolls); lessinfos stays empty, as every
 * lesson of the state is a booking listed in items.
 */
final class AppointmentHandler implements Handler {
    /** A slot lasts half an hour; slots start on the half hour. */
    static final long kSlot = 30 * 60;
    /** How far ahead a timetable reaches. */
    static final long kTableSeconds = 7 * 24 * 3600L;
    /** A free-talk booking cancelled closer than this asks again first (tryunsubscribe code 3). */
    static final long kLateCancel = 6 * 3600L;
    /** An official class cancelled closer than this costs the lesson's fee and score. */
    static final long kFeeWindow = 24 * 3600L;
    /** Open slots a teacher may close a week. */
    static final int kWeeklyCloses = 5;
    /** A course with this many lessons left or fewer asks to renew after a booking. */
    static final int kRenewAt = 2;
    /** Where a student buys more lessons (OpenRouteMapping's course purchase list). */
    static final String kBuyRoute = "/kids/buy/list";
    /** tryunsubscribe: the cancel needs a confirmation (CancelFreeTalkViewModel). */
    static final int kConfirm = 3;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/reserve/detail/v2", this::detail);
        routes.put("/reserve/tryunsubscribe", call -> unsubscribe(call, true));
        routes.put("/reserve/unsubscribe", call -> unsubscribe(call, false));
        routes.put("/ugc/curriculum/classroom/tea/vacate/issue", call -> {
            call.me();
            return J.obj("ent", J.obj("list", call.state.seed.optJSONArray("vacateReasons")));
        });
        routes.put("/ugc/curriculum/section/tea/try/vacate", this::vacateRule);
        routes.put("/ugc/curriculum/classroom/tea/try/vacate", this::vacateRule);
        routes.put("/ugc/curriculum/section/tea/vacate", this::vacate);
        routes.put("/ugc/curriculum/classroom/tea/vacate", this::vacate);
        routes.put("/base/upgoing/severtime/get", call -> J.obj("ent", J.obj("time", call.state.now() / 1000)));
        routes.put("/reserve/pub/fortea", call -> table(call, true));
        routes.put("/reserve/pub/v2", call -> table(call, false));
        routes.put("/kidapi/ugc/curriculum/classroom/time/table/full/get", call -> table(call, false));
        routes.put("/reserve/open", call -> {
            open(call, call.num("stamp"));
            return J.obj("ent", J.obj("toast", ""));
        });
        routes.put("/reserve/list/open", call -> {
            JSONArray stamps = call.body.optJSONArray("stamps");
            for (int i = 0; stamps != null && i < stamps.length(); i++) {
                open(call, stamps.optLong(i));
            }
            return new JSONObject();
        });
        routes.put("/reserve/close", this::close);
        routes.put("/reserve/time/close/tips", this::closeTips);
        routes.put("/reserve/cleartable/day", call -> {
            long begin = call.num("daybegin");
            clear(call, stamp -> stamp >= begin && stamp < begin + 24 * 3600);
            return new JSONObject();
        });
        routes.put("/reserve/cleartable/all", call -> J.obj("ent", J.obj("ok", clear(call, stamp -> true) >= 0)));
        routes.put("/reserve/apply", this::apply);
        routes.put("/kidapi/appointment/stu/official/check", call -> {
            JSONObject course = studentsCourse(call, call.num("kid"), call.num("teaid"));
            boolean ok = lessonsLeft(call, course) > 0;
            return J.obj("ent", J.obj("ok", ok, "route", ok ? "" : kBuyRoute));
        });
        routes.put("/kidapi/appointment/stu/single/appoint", this::appointSingle);
        routes.put("/kidapi/appointment/stu/renew/check", call -> {
            JSONObject course = studentsCourse(call, call.num("sid"), 0);
            int left = lessonsLeft(call, course);
            return J.obj("ent", J.obj("renewpopup", left <= kRenewAt, "leftnum", left,
                    "text", left + " lessons of " + course.optString("name") + " left", "route", kBuyRoute));
        });
        // a student whose bookings are paused (profile "forbiddenuntil", seconds) is told so on the timetable
        routes.put("/kidapi/appointment/stu/forbidden/tips", call -> {
            JSONObject profile = call.me().optJSONObject("profile");
            long until = profile == null ? 0 : profile.optLong("forbiddenuntil");
            boolean paused = until > call.state.now() / 1000;
            String text = paused ? "Booking is paused until " + new java.util.Date(until * 1000) : "";
            return J.obj("ent", J.obj("needshowalert", paused, "textmarquee", text, "textalert", text,
                    "textalertcolor", "#FF5722"));
        });
        // after a booking: whether the same time next week is open too (the study-plan guide)
        routes.put("/kidapi/appointment/stu/check", call -> {
            call.me();
            long stamp = call.num("stamp");
            boolean open = slots(call.state, call.num("teaid")).stream().anyMatch(slot -> slot.optLong("stamp") == stamp);
            return J.obj("ent", J.obj("showalert", open));
        });
        routes.put("/teacherapi/teachercommon/other/position/banner/list", call -> {
            call.me();
            List<JSONObject> banners = call.state.table("banners").stream()
                    .filter(b -> b.optInt("position") == call.num("position")).collect(Collectors.toList());
            return J.obj("ent", J.obj("bannerlist", J.arr(banners)));
        });
        routes.put("/teacherapi/tearating/official/teacher/restrict", this::restrict);
        routes.put("/rtc/lessonpreparation/get/course/overview", this::prepareOverview);
        routes.put("/ugc/curriculum/detail/get", call -> {
            call.me();
            JSONObject course = call.state.find("courses", call.num("sid"));
            if (course == null) {
                throw new Fail(Fail.kNotFound, "No such course");
            }
            return J.obj("ent", J.obj("id", course.optLong("id"), "name", course.optString("name"),
                    "ctype", course.optInt("ctype"), "level", course.optString("level"),
                    "lessons", course.optInt("lessons")));
        });
    }

    // ---- the booked lessons ----

    private JSONObject detail(Call call) {
        JSONObject me = call.me();
        long id = me.optLong("id");
        if (call.num("owner") != id) {
            throw new Fail(Fail.kInvalid, "These are not your appointments");
        }
        State state = call.state;
        long now = state.now() / 1000;
        List<JSONObject> lessons = state.where("lessons", "teacher", id).stream()
                .filter(l -> l.optInt("status") == ProfileHandler.kBooked
                        && l.optLong("stamp") + l.optLong("duration") * 60 > now)
                .sorted(Comparator.comparingLong(l -> l.optLong("stamp")))
                .collect(Collectors.toList());
        List<JSONObject> items = new ArrayList<>();
        List<Long> users = new ArrayList<>();
        List<Long> courses = new ArrayList<>();
        for (JSONObject lesson : lessons) {
            long student = lesson.optLong("student");
            int reserveType = lesson.optInt("reservetype");
            JSONObject course = reserveType == 0 ? null : state.find("courses", lesson.optLong("course"));
            long finished = state.where("lessons", "teacher", id).stream()
                    .filter(l -> l.optLong("student") == student && l.optInt("status") == ProfileHandler.kFinished)
                    .count();
            JSONObject member = state.member(student);
            JSONObject studentUser = state.user(student);
            J.put(member, "contact", studentUser == null ? "" : studentUser.optString("phone"));
            items.add(J.obj("stamp", lesson.optLong("stamp"), "owner", id, "studentid", student,
                    "student", member, "stuname", member.optString("name"), "reservetype", reserveType,
                    "ctype", courseType(reserveType), "sid", course == null ? 0 : course.optLong("id"),
                    "lessonid", reserveType == 0 ? 0 : lesson.optLong("id"),
                    "title", course == null ? "" : course.optString("name"),
                    "notes", lesson.optString("notes"), "isfixedcost", lesson.optBoolean("fixedcost"),
                    "schedulecnt", finished + 1, "isshowreachstat", finished > 0, "reachclassnum", finished));
            if (!users.contains(student)) {
                users.add(student);
            }
            if (course != null && !courses.contains(course.optLong("id"))) {
                courses.add(course.optLong("id"));
            }
        }
        List<JSONObject> curriculums = new ArrayList<>();
        for (long courseId : courses) {
            JSONObject course = state.find("courses", courseId);
            int type = lessons.stream().filter(l -> l.optLong("course") == courseId && l.optInt("reservetype") != 0)
                    .mapToInt(l -> courseType(l.optInt("reservetype"))).findFirst().orElse(1);
            curriculums.add(J.obj("id", courseId, "name", course.optString("name"), "ctype", type));
        }
        List<JSONObject> casts = new ArrayList<>();
        for (JSONObject live : state.table("livecasts")) {
            if (live.optInt("status") != 2 && LiveCastHandler.begin(call, live) + live.optLong("duration") > now
                    && (live.optLong("owner") == id || LiveCastHandler.enrolled(call, live, id))) {
                casts.add(LiveCastHandler.out(call, live));
                if (!users.contains(live.optLong("owner"))) {
                    users.add(live.optLong("owner"));
                }
            }
        }
        casts.sort(Comparator.comparingLong(l -> l.optLong("beginst")));
        List<JSONObject> members = users.stream().map(state::member).collect(Collectors.toList());
        return J.obj("ent", J.obj("items", J.arr(items), "lessinfos", new JSONArray(), "castinfos", J.arr(casts)),
                "ext", J.obj("users", J.arr(members), "curriculums", J.arr(curriculums),
                        "tagtips", state.seed.optJSONArray("tagTips"), "thenexttitle", ""));
    }

    /** The app's CourseType value of a booking's reserve type. */
    static int courseType(int reserveType) {
        switch (reserveType) {
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 3;
            default:
                return 1;
        }
    }

    /** The caller's booked lesson at the stamp with the student (0: any student). */
    private static JSONObject myLesson(Call call, long student) {
        long id = call.me().optLong("id");
        long stamp = call.num("stamp");
        return call.state.where("lessons", "teacher", id).stream()
                .filter(l -> l.optLong("stamp") == stamp && l.optInt("status") == ProfileHandler.kBooked
                        && (student == 0 || l.optLong("student") == student))
                .findFirst().orElseThrow(() -> new Fail(Fail.kNotFound, "No such appointment"));
    }

    private JSONObject unsubscribe(Call call, boolean ask) {
        JSONObject me = call.me();
        // owner: the teacher whose time it is; occupy: the student who booked it
        if (call.num("owner") != me.optLong("id")) {
            throw new Fail(Fail.kInvalid, "This is not your appointment");
        }
        JSONObject lesson = myLesson(call, call.num("occupy"));
        if (lesson.optInt("reservetype") != 0) {
            throw new Fail(Fail.kInvalid, "Cancel a class from its own page");
        }
        if (ask && lesson.optLong("stamp") - call.state.now() / 1000 < kLateCancel) {
            throw new Fail(kConfirm, "The lesson starts in less than 6 hours; cancelling now affects your service rating. Cancel anyway?");
        }
        cancel(call, lesson, call.body.optBoolean("closetable"), call.str("reason"));
        return new JSONObject();
    }

    /** Removes the lesson; the time opens again for booking unless the teacher closes it. */
    private static void cancel(Call call, JSONObject lesson, boolean closeTable, String reason) {
        State state = call.state;
        state.table("lessons").remove(lesson);
        state.table("cancels").add(J.obj("lesson", lesson.optLong("id"), "teacher", lesson.optLong("teacher"),
                "student", lesson.optLong("student"), "stamp", lesson.optLong("stamp"), "reason", reason,
                "at", state.now() / 1000));
        long slot = align(lesson.optLong("stamp"));
        List<JSONObject> slots = slots(state, lesson.optLong("teacher"));
        slots.stream().filter(s -> s.optLong("stamp") == slot).findFirst().ifPresent(s -> state.table("slots").remove(s));
        if (!closeTable && slot > state.now() / 1000) {
            state.table("slots").add(J.obj("id", state.nextId(), "teacher", lesson.optLong("teacher"), "stamp", slot));
        }
    }

    private JSONObject vacateRule(Call call) {
        JSONObject me = call.me();
        JSONObject lesson = myLesson(call, 0);
        long left = lesson.optLong("stamp") - call.state.now() / 1000;
        JSONObject profile = me.optJSONObject("profile");
        double price = profile == null ? 0 : profile.optDouble("price", 0);
        long fee = left < kFeeWindow ? Math.round(price * lesson.optLong("duration") * 100) : 0;
        int score = left < kFeeWindow ? 2 : 0;
        boolean fixedCost = lesson.optBoolean("fixedcost");
        return J.obj("ent", J.obj("fee", fee, "score", score, "isnofee", fee == 0, "isautohold", false,
                "autoholdcanceltips", "", "curr_month_fix_costed", fixedCost,
                "fixedcostcanceltips", fixedCost ? "This is a student's fixed package class; cancelling upsets their study plan. Cancel anyway?" : ""));
    }

    private JSONObject vacate(Call call) {
        JSONObject lesson = myLesson(call, 0);
        if (lesson.optInt("reservetype") == 0) {
            throw new Fail(Fail.kInvalid, "This is not a class");
        }
        String type = call.str("vtype");
        if (!reasons(call).contains(type)) {
            throw new Fail(Fail.kBadRequest, "Please choose a reason");
        }
        cancel(call, lesson, call.body.optBoolean("closetable"), type + ": " + call.str("reason"));
        return new JSONObject();
    }

    private static List<String> reasons(Call call) {
        List<String> list = new ArrayList<>();
        JSONArray array = call.state.seed.optJSONArray("vacateReasons");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    // ---- the timetable ----

    static long align(long stamp) {
        return stamp - Math.floorMod(stamp, kSlot);
    }

    /** The teacher's open slots; a seeded slot gets its stamp on first use. */
    private static List<JSONObject> slots(State state, long teacher) {
        List<JSONObject> rows = state.where("slots", "teacher", teacher);
        for (JSONObject row : rows) {
            if (!row.has("stamp")) {
                J.put(row, "stamp", align(state.loadedAt / 1000 + row.optLong("startIn")));
            }
        }
        return rows;
    }

    /**
     * The week ahead of the owner's table: the open slots and, for the owner's own table, the
     * booked lessons (at their half hour) too. One answer holds it all.
     */
    private JSONObject table(Call call, boolean own) {
        JSONObject me = call.me();
        long owner = call.num("owner");
        if (own && owner != me.optLong("id")) {
            throw new Fail(Fail.kInvalid, "This is not your timetable");
        }
        JSONObject teacher = call.state.user(owner);
        if (teacher == null || teacher.optInt("cate") != 2) {
            throw new Fail(Fail.kNotFound, "No such teacher");
        }
        State state = call.state;
        long now = state.now() / 1000;
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject slot : slots(state, owner)) {
            long stamp = slot.optLong("stamp");
            if (stamp > now && stamp < now + kTableSeconds) {
                items.add(J.obj("stamp", stamp, "owner", owner, "status", 1));
            }
        }
        if (own) {
            for (JSONObject lesson : state.where("lessons", "teacher", owner)) {
                long stamp = align(lesson.optLong("stamp"));
                if (lesson.optInt("status") == ProfileHandler.kBooked && stamp > now && stamp < now + kTableSeconds) {
                    items.add(J.obj("stamp", stamp, "owner", owner, "status", 2,
                            "studentid", lesson.optLong("student"), "reservetype", lesson.optInt("reservetype")));
                }
            }
        }
        items.sort(Comparator.comparingLong(i -> i.optLong("stamp")));
        JSONObject page = J.obj("items", J.arr(items), "more", false, "offset", items.size(),
                "imnotify", items.isEmpty() ? "Hi " + teacher.optString("name") + ", could you open some time for me?" : "",
                "alertbeforehours", 2);
        return J.obj("ent", page);
    }

    private void open(Call call, long stamp) {
        JSONObject me = call.me();
        long id = me.optLong("id");
        long now = call.state.now() / 1000;
        if (me.optInt("cate") != 2) {
            throw new Fail(Fail.kInvalid, "Only teachers open time");
        }
        if (stamp % kSlot != 0 || stamp <= now || stamp >= now + kTableSeconds) {
            throw new Fail(Fail.kBadRequest, "This time cannot be opened");
        }
        if (slots(call.state, id).stream().anyMatch(s -> s.optLong("stamp") == stamp)) {
            throw new Fail(Fail.kInvalid, "This time is open already");
        }
        if (call.state.where("lessons", "teacher", id).stream().anyMatch(l ->
                l.optInt("status") == ProfileHandler.kBooked && align(l.optLong("stamp")) == stamp)) {
            throw new Fail(Fail.kInvalid, "This time is booked");
        }
        call.state.table("slots").add(J.obj("id", call.state.nextId(), "teacher", id, "stamp", stamp));
    }

    /** Closes left this week (the last 7 days). */
    private static int closesLeft(Call call, long teacher) {
        long since = call.state.now() / 1000 - 7 * 24 * 3600L;
        long used = call.state.where("slotcloses", "teacher", teacher).stream()
                .filter(c -> c.optLong("at") > since).count();
        return (int) Math.max(0, kWeeklyCloses - used);
    }

    private JSONObject close(Call call) {
        JSONObject me = call.me();
        long id = me.optLong("id");
        long stamp = call.num("stamp");
        JSONObject slot = slots(call.state, id).stream().filter(s -> s.optLong("stamp") == stamp).findFirst()
                .orElseThrow(() -> new Fail(Fail.kNotFound, "This time is not open"));
        if (closesLeft(call, id) <= 0) {
            throw new Fail(Fail.kInvalid, "You have closed open time too often this week");
        }
        call.state.table("slots").remove(slot);
        call.state.table("slotcloses").add(J.obj("teacher", id, "stamp", stamp, "at", call.state.now() / 1000));
        return J.obj("ent", J.obj("toast", ""));
    }

    private JSONObject closeTips(Call call) {
        long id = call.me().optLong("id");
        long left = call.num("stamp") - call.state.now() / 1000;
        JSONObject tip = J.obj("reducechance", 1, "reducescore", left < kFeeWindow ? 1 : 0);
        return J.obj("ent", J.obj("leftchance", closesLeft(call, id),
                "tipinfos", J.obj(String.valueOf(call.num("roll")), tip)));
    }

    private interface StampFilter {
        boolean test(long stamp);
    }

    /** Closes the caller's open slots that pass; returns how many. */
    private int clear(Call call, StampFilter filter) {
        long id = call.me().optLong("id");
        long now = call.state.now() / 1000;
        List<JSONObject> gone = slots(call.state, id).stream()
                .filter(s -> s.optLong("stamp") > now && filter.test(s.optLong("stamp")))
                .collect(Collectors.toList());
        call.state.table("slots").removeAll(gone);
        return gone.size();
    }

    /** A student books an open slot of the teacher ("owner"): the slot becomes a lesson. */
    /** The course a student books (kid); with a teacher given, it must be that teacher's. */
    private static JSONObject studentsCourse(Call call, long courseId, long teacher) {
        if (call.me().optInt("cate") != 1) {
            throw new Fail(Fail.kInvalid, "Only students can book a time");
        }
        JSONObject course = call.state.table("courses").stream().filter(c -> c.optLong("id") == courseId)
                .findFirst().orElseThrow(() -> new Fail(Fail.kNotFound, "No such course"));
        if (teacher != 0 && course.optLong("teacher") != teacher) {
            throw new Fail(Fail.kInvalid, "This teacher doesn't teach the course");
        }
        return course;
    }

    /** The course's lessons the student hasn't booked or taken yet. */
    private static int lessonsLeft(Call call, JSONObject course) {
        long me = call.me().optLong("id");
        long used = call.state.where("lessons", "student", me).stream()
                .filter(l -> l.optLong("course") == course.optLong("id")).count();
        return (int) Math.max(0, course.optInt("lessons") - used);
    }

    /** A single class of the student's course in the teacher's open slot. */
    private JSONObject appointSingle(Call call) {
        JSONObject course = studentsCourse(call, call.num("kid"), call.num("teaid"));
        if (lessonsLeft(call, course) <= 0) {
            throw new Fail(Fail.kInvalid, "No lessons of this course are left");
        }
        long stamp = call.num("stamp");
        JSONObject slot = slots(call.state, course.optLong("teacher")).stream().filter(s -> s.optLong("stamp") == stamp)
                .findFirst().orElseThrow(() -> new Fail(Fail.kNotFound, "This time is not open"));
        call.state.table("slots").remove(slot);
        call.state.table("lessons").add(J.obj("id", call.state.nextId(), "course", course.optLong("id"),
                "teacher", course.optLong("teacher"), "student", call.me().optLong("id"), "stamp", stamp,
                "duration", 25, "status", ProfileHandler.kBooked, "reservetype", 2));
        return new JSONObject();
    }

    private JSONObject apply(Call call) {
        JSONObject me = call.me();
        if (me.optInt("cate") != 1) {
            throw new Fail(Fail.kInvalid, "Only students can book a time");
        }
        long teacher = call.num("owner");
        long stamp = call.num("stamp");
        JSONObject slot = slots(call.state, teacher).stream().filter(s -> s.optLong("stamp") == stamp).findFirst()
                .orElseThrow(() -> new Fail(Fail.kNotFound, "This time is not open"));
        call.state.table("slots").remove(slot);
        call.state.table("lessons").add(J.obj("id", call.state.nextId(), "course", 0, "teacher", teacher,
                "student", me.optLong("id"), "stamp", stamp, "duration", 25, "status", ProfileHandler.kBooked,
                "reservetype", 0));
        return new JSONObject();
    }

    /** A tip while an official teacher opens fewer slots this week than the target ("opentarget"). */
    private JSONObject restrict(Call call) {
        JSONObject me = call.me();
        JSONObject profile = me.optJSONObject("profile");
        int target = profile == null ? 0 : profile.optInt("opentarget");
        long now = call.state.now() / 1000;
        long open = slots(call.state, me.optLong("id")).stream()
                .filter(s -> s.optLong("stamp") > now && s.optLong("stamp") < now + kTableSeconds).count();
        String tip = open < target ? "You opened only " + open + " times this week; fewer than " + target + " affects your scheduling." : "";
        return J.obj("ent", J.obj("fillratetip", tip));
    }

    /** Lesson preparation of the teacher's courses of the kid; no "ent" when the teacher has none. */
    private JSONObject prepareOverview(Call call) {
        JSONObject me = call.me();
        long kid = call.num("kid");
        List<JSONObject> courses = call.state.where("courses", "teacher", me.optLong("id")).stream()
                .filter(c -> c.optLong("kid") == kid && kid != 0).collect(Collectors.toList());
        if (courses.isEmpty()) {
            return new JSONObject();
        }
        long prepared = courses.stream().filter(c -> c.optBoolean("prepared")).count();
        return J.obj("ent", J.obj("success", prepared, "unsuccess", courses.size() - prepared, "url", ""));
    }
}
