package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile pages of other users (com.rendavel.profile): a teacher's profile (with whether the caller
 * follows them, isfollowed) and what its page lists (labels, certifications, notes score, students,
 * banners; education and work are SettingsHandler's), remarks, voice plays, photos (table photos:
 * id, owner, tiny, origin), teachers recommended for labels and the
 * teachers among the caller's follows, excellent teachers (a teacher's profile "excellent": true),
 * each with the name of an approved certificate and the years since the profile's "starttime".
 * A user's remarks for others are kept in their "remarks" {uid: text}. A student's profile also
 * gives the id shown to users (did), the courses bought (purchasecnt, CourseHandler's purchases)
 * and the badges gained; a teacher's certificate list gives the badges gained.
 */
final class ProfilePagesHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/profile/teacher/other/v2", call -> teacher(call, user(call, "user_id")));
        routes.put("/profile/student/other/v2", call -> student(call, user(call, "user_id")));
        routes.put("/teacher/tag/uid/map/list", call -> items(J.arr(J.ids(user(call, "uid").optJSONArray("labels"))
                .stream().map(call.state::labelOf).filter(label -> label != null).collect(Collectors.toList()))));
        routes.put("/teacherapi/teacherapply/certification/getbystatus", call -> {
            long status = call.num("status");
            return items(J.arr(J.list(profile(user(call, "uid")).optJSONArray("certifications")).stream()
                    .filter(c -> c.optLong("status") == status).collect(Collectors.toList())));
        });
        routes.put("/teacherapi/honour/certificate/list", call -> J.obj("ent", J.obj("badgeinfos",
                BadgeHandler.gained(call, user(call, "teaid").optLong("id")))));
        routes.put("/wechat/enjoynote/comment/get", call -> {
            List<JSONObject> rated = rated(call.state, user(call, "tuid").optLong("id"));
            return J.obj("ent", J.obj("teacher_cn", rated.stream().mapToDouble(l -> l.optDouble("rating")).average()
                    .orElse(0), "number", rated.size()));
        });
        routes.put("/rtc/teaching/preparation/toponescore/get", call -> J.obj("ent", J.obj("msg",
                profile(user(call, "uid")).optString("classroommsg"), "data", profile(user(call, "uid")).optJSONObject("classroom"))));
        routes.put("/profile/teacher/banner/list", call -> call.page(J.list(profile(user(call, "uid")).optJSONArray("banners"))));
        routes.put("/order/tea/stu", call -> {
            long id = user(call, "uid").optLong("id");
            return call.page(call.state.where("lessons", "teacher", id).stream().map(l -> l.optLong("student"))
                    .distinct().map(call.state::member).collect(Collectors.toList()));
        });
        routes.put("/profile/remark/set", call -> {
            JSONObject me = call.me();
            long uid = user(call, "uid").optLong("id");
            JSONObject remarks = me.optJSONObject("remarks");
            if (remarks == null) {
                remarks = new JSONObject();
                J.put(me, "remarks", remarks);
            }
            J.put(remarks, String.valueOf(uid), call.str("remark"));
            return new JSONObject();
        });
        routes.put("/profile/voice/play/add", call -> {
            JSONObject profile = profile(user(call, "uid"));
            J.put(profile, "playtimes", profile.optInt("playtimes") + 1);
            return new JSONObject();
        });
        routes.put("/media/photo/get", call -> call.page(call.state.where("photos", "owner", user(call, "owner").optLong("id"))));
        routes.put("/media/photo/del", call -> {
            long me = call.me().optLong("id");
            List<Long> pids = J.ids(call.body.optJSONArray("pids"));
            if (pids.isEmpty()) {
                throw new Fail(Fail.kBadRequest, "pids is missing");
            }
            call.state.table("photos").removeIf(p -> p.optLong("owner") == me && pids.contains(p.optLong("id")));
            return new JSONObject();
        });
        routes.put("/profile/teacher/recommend/label", call -> {
            List<Long> labels = J.ids(call.body.optJSONArray("labels"));
            return call.page(call.state.table("users").stream().filter(u -> u.optInt("cate") == 2)
                    .filter(u -> J.ids(u.optJSONArray("labels")).stream().anyMatch(labels::contains))
                    .map(u -> teacher(call, u)).collect(Collectors.toList()));
        });
        routes.put("/profile/follow/teacher/list", call -> call.page(J.ids(call.me().optJSONArray("follows")).stream()
                .map(call.state::user).filter(u -> u != null && u.optInt("cate") == 2)
                .map(u -> teacher(call, u)).collect(Collectors.toList())));
        routes.put("/ugc/curriculum/excellent/get", this::excellent);
    }

    private JSONObject excellent(Call call) {
        List<JSONObject> teachers = call.state.table("users").stream()
                .filter(u -> u.optInt("cate") == 2 && profile(u).optBoolean("excellent")).collect(Collectors.toList());
        JSONObject certifications = new JSONObject();
        JSONObject ages = new JSONObject();
        for (JSONObject user : teachers) {
            String id = String.valueOf(user.optLong("id"));
            J.list(profile(user).optJSONArray("certifications")).stream()
                    .filter(c -> c.optInt("status") == SettingsHandler.kCertificationApproved).findFirst()
                    .ifPresent(c -> J.put(certifications, id, SettingsHandler.kCertificationNames[c.optInt("type")]));
            if (profile(user).has("starttime")) {
                long years = (call.state.now() / 1000 - profile(user).optLong("starttime")) / (365L * 24 * 3600);
                J.put(ages, id, years + (years == 1 ? " year" : " years"));
            }
        }
        return J.obj("ent", J.obj("userinfos", J.arr(teachers.stream().map(u -> teacher(call, u))
                .collect(Collectors.toList())), "teacertificationtype", certifications, "teachingage", ages));
    }

    /** A teacher as another user sees them: member fields, the remark the caller gave, profile fields and counts. */
    private static JSONObject teacher(Call call, JSONObject user) {
        State state = call.state;
        long id = user.optLong("id");
        JSONObject out = state.member(id);
        JSONObject profile = profile(user);
        for (String key : J.keys(profile)) {
            J.put(out, key, profile.opt(key));
        }
        JSONObject caller = state.user(call.uid());
        JSONObject remarks = caller == null ? null : caller.optJSONObject("remarks");
        J.put(out, "remark", remarks == null ? "" : remarks.optString(String.valueOf(id)));
        J.put(out, "fans", state.table("users").stream().filter(u -> J.ids(u.optJSONArray("follows")).contains(id)).count());
        J.put(out, "isfollowed", caller != null && J.ids(caller.optJSONArray("follows")).contains(id));
        J.put(out, "stucnt", state.where("lessons", "teacher", id).stream().map(l -> l.optLong("student")).distinct().count());
        J.put(out, "photocnt", state.where("photos", "owner", id).size());
        J.put(out, "ratecnt", rated(state, id).size());
        J.put(out, "labels", J.arr(J.ids(user.optJSONArray("labels")).stream().map(state::labelOf)
                .filter(label -> label != null).collect(Collectors.toList())));
        return out;
    }

    private static JSONObject student(Call call, JSONObject user) {
        long id = user.optLong("id");
        JSONObject out = teacher(call, user);
        J.put(out, "did", String.valueOf(id));
        J.put(out, "purchasecnt", call.state.where("purchases", "student", id).size());
        J.put(out, "badges", BadgeHandler.gained(call, id));
        return out;
    }

    private static List<JSONObject> rated(State state, long teacher) {
        return state.where("lessons", "teacher", teacher).stream().filter(l -> l.has("rating")).collect(Collectors.toList());
    }

    /** The user whose id the request gives under key; an unknown one is refused. */
    private static JSONObject user(Call call, String key) {
        JSONObject user = call.state.user(call.num(key));
        if (user == null) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        return user;
    }

    private static JSONObject items(JSONArray rows) {
        return J.obj("ent", J.obj("items", rows == null ? new JSONArray() : rows));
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
