package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * The logged-in user's own profile (com.obvalia.talk.profile) and follows. The teacher's profile
 * is flat: MemberInfo fields, the user's seeded "profile" fields (prices, balance, status...),
 * and counts computed from the lessons, courses and follows.
 */
final class ProfileHandler implements Handler {
    /** Lesson status: booked, then finished; a cancelled lesson is removed. */
    static final int kBooked = 1;
    static final int kFinished = 2;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/profile/teacher/self/get", this::teacherSelf);
        routes.put("/profile/student/self/get", call -> {
            JSONObject me = call.me();
            return J.obj("balance", profile(me).optDouble("balance", 0), "birthday", me.optLong("birthday"),
                    "ename", me.optString("ename"),
                    "notecnt", call.state.where("notes", "owner", me.optLong("id")).size());
        });
        routes.put("/profile/follow/add", call -> follow(call, true));
        routes.put("/profile/follow/cancel", call -> follow(call, false));
    }

    private JSONObject teacherSelf(Call call) {
        JSONObject me = call.me();
        long id = me.optLong("id");
        if (me.optInt("cate") != 2) {
            throw new Fail(Fail.kInvalid, "This is not a teacher account");
        }
        State state = call.state;
        JSONObject out = state.member(id);
        JSONObject profile = profile(me);
        for (String key : J.keys(profile)) {
            J.put(out, key, profile.opt(key));
        }
        List<JSONObject> lessons = state.where("lessons", "teacher", id);
        List<JSONObject> finished = lessons.stream().filter(l -> l.optInt("status") == kFinished)
                .collect(Collectors.toList());
        List<JSONObject> rated = finished.stream().filter(l -> l.has("rating")).collect(Collectors.toList());
        List<Long> follows = J.ids(me.optJSONArray("follows"));
        long followedStudents = follows.stream().map(state::user)
                .filter(u -> u != null && u.optInt("cate") == 1).count();
        J.put(out, "birthday", me.optLong("birthday"));
        J.put(out, "identity", me.optInt("identity"));
        List<String> countryPhotos = J.list(me.optJSONArray("countrypictures")).stream()
                .map(picture -> picture.optString("origin")).collect(Collectors.toList());
        J.put(out, "countryphotos", J.arr(countryPhotos));
        J.put(out, "labels", J.arr(J.ids(me.optJSONArray("labels")).stream().map(state::labelOf)
                .filter(label -> label != null).collect(Collectors.toList())));
        J.put(out, "appointcnt", lessons.stream().filter(l -> l.optInt("status") == kBooked).count());
        J.put(out, "classcnt", finished.size());
        J.put(out, "afterclasscnt", finished.stream().filter(l -> !l.optBoolean("afterclass")).count());
        J.put(out, "talkedcnt", finished.stream().map(l -> l.optLong("student")).distinct().count());
        J.put(out, "stucnt", lessons.stream().map(l -> l.optLong("student")).distinct().count());
        J.put(out, "servicehours", finished.stream().mapToInt(l -> l.optInt("duration")).sum() / 60);
        J.put(out, "commentcnt", rated.size());
        // one stored rating: the rated lessons' average, as the home page reads it too
        double rating = rated.stream().mapToDouble(l -> l.optDouble("rating", 0)).average().orElse(0);
        J.put(out, "commentscore", rating);
        J.put(out, "rating", rating);
        J.put(out, "score", rating);
        J.put(out, "ratecnt", rated.size());
        J.put(out, "photocnt", state.where("photos", "owner", id).size());
        J.put(out, "coursecreated", state.where("courses", "teacher", id).size());
        J.put(out, "scheduled", !state.where("courses", "teacher", id).isEmpty());
        J.put(out, "following", follows.size());
        J.put(out, "followstu", followedStudents);
        J.put(out, "followtea", follows.size() - followedStudents);
        J.put(out, "fans", state.table("users").stream()
                .filter(u -> J.ids(u.optJSONArray("follows")).contains(id)).count());
        return out;
    }

    private JSONObject follow(Call call, boolean add) {
        JSONObject me = call.me();
        long uid = call.num("uid");
        if (call.state.user(uid) == null || uid == me.optLong("id")) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        List<Long> follows = J.ids(me.optJSONArray("follows"));
        follows.remove(Long.valueOf(uid));
        if (add) {
            follows.add(uid);
        }
        J.put(me, "follows", J.arr(follows));
        return new JSONObject();
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        return profile == null ? new JSONObject() : profile;
    }
}
