/*
 * Answers account and settings routes from the shared state, mostly on the caller's user row
 * (call.me()), whose teacher data sits in a nested "profile". Reads use profile() and array(),
 * which give empty objects for a missing key without storing them; profile writes use
 * writableProfile(), which first attaches a new profile when none exists. Most refusals throw Fail
 * with a code and message, though an e-mail change answers is_success and a reason instead. Tag
 * ids are read as a list, edited and written back whole, and checkData marks the data for review
 * only when no item, checked in a fixed order, is missing.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account data behind the account hub and the settings (com.obvalia.teacher.settings,
 * com.obvalia.settings): certificates, identity types, e-mail, education and work experience,
 * introduction, the start of teaching, the review of the data, the salary account, tags, the
 * intro video, the inviter and cancelling the account. The teacher's data lives in the user's
 * "profile" (certifications, edu, work, intro, starttime, reviewing, salaryaccount, videointro,
 * presetlabel); tags are ids of the seed's "labels" kept in the user's "labels".
 */
final class SettingsHandler implements Handler {
    /** Certificate review: 1 waiting, 2 approved, 3 refused. */
    static final int kCertificationWaiting = 1;
    static final int kCertificationApproved = 2;
    /** Intro video review: 0 waiting, 1 approved, 2 refused. */
    static final int kVideoWaiting = 0;
    private static final int kMaxLabels = 5;
    static final String[] kCertificationNames = {"", "TESOL", "TEFL", "Teaching license"};
    private static final Pattern kEmail = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/teacher/certification/list", call -> J.obj("ent",
                J.obj("items", array(profile(call.me()), "certifications"))));
        routes.put("/teacher/certification/set", this::setCertification);
        routes.put("/teacher/certification/count", call -> {
            int count = approvedCertifications(call.me()).size();
            return J.obj("ent", J.obj("count", count, "url", count > 0 ? "/certificatebadge/center" : ""));
        });
        routes.put("/base/account/email/get", call -> J.obj("ent", J.obj("email", call.me().optString("email"),
                "verified", call.me().optBoolean("emailverified"))));
        routes.put("/baseapi/base/account/email/update", this::updateEmail);
        routes.put("/base/account/edu/list", call -> J.obj("ent",
                J.obj("items", array(profile(owner(call)), "edu"))));
        routes.put("/base/account/workexperience/list", call -> J.obj("ent",
                J.obj("items", array(profile(owner(call)), "work"))));
        routes.put("/teacher/introduction/get", call -> {
            JSONObject owner = owner(call);
            return J.obj("ent", J.obj("text", profile(owner).optString("intro"), "audio", owner.optString("audio")));
        });
        routes.put("/teacher/identity/get", call -> J.obj("ent", J.obj("verified", hasIdentity(call.me()),
                "info", String.join(", ", approvedCertifications(call.me())))));
        routes.put("/teacher/identity/types", this::identityTypes);
        routes.put("/teacher/info/lock/get", call -> J.obj("ent",
                J.obj("locked", profile(call.me()).optBoolean("reviewing"))));
        routes.put("/teacher/starttime/set", this::setStartTime);
        routes.put("/teacher/data/check", this::checkData);
        routes.put("/finance/basepay/teacher/account/info/get", call -> {
            JSONObject account = profile(call.me()).optJSONObject("salaryaccount");
            return account == null ? new JSONObject() : J.obj("ent", J.obj("account", account));
        });
        routes.put("/base/account/label/list", this::labels);
        routes.put("/base/account/label/add", this::addLabel);
        routes.put("/base/account/label/delete", this::deleteLabel);
        routes.put("/base/account/label/selected/get", call -> {
            JSONObject me = call.me();
            long preset = profile(me).optLong("presetlabel");
            JSONObject label = J.ids(me.optJSONArray("labels")).contains(preset) ? call.state.labelOf(preset) : null;
            return label == null ? new JSONObject() : J.obj("ent", J.obj("label", label));
        });
        routes.put("/base/account/label/select", call -> {
            JSONObject me = call.me();
            long id = call.num("id");
            if (!J.ids(me.optJSONArray("labels")).contains(id)) {
                throw new Fail(Fail.kInvalid, "Add the tag first");
            }
            J.put(writableProfile(me), "presetlabel", id);
            return new JSONObject();
        });
        routes.put("/teacher/video/intro/get", call -> {
            JSONObject user = call.state.user(call.num("uid"));
            if (user == null) {
                throw new Fail(Fail.kNotFound, "No such user");
            }
            JSONObject intro = profile(user).optJSONObject("videointro");
            return intro == null ? new JSONObject() : J.obj("ent", intro);
        });
        routes.put("/teacher/video/intro/set", this::setVideoIntro);
        routes.put("/specialoffer/get/refer", call -> {
            long referrer = call.me().optLong("referrer");
            return referrer == 0 ? new JSONObject() : J.obj("ent", J.obj("user", call.state.member(referrer)));
        });
        routes.put("/base/account/cancel", call -> {
            JSONObject me = call.me();
            call.state.table("users").remove(me);
            call.state.logoutAll(me.optLong("id"));
            return new JSONObject();
        });
    }

    private JSONObject setCertification(Call call) {
        JSONObject me = call.me();
        int type = (int) call.num("type");
        if (type < 1 || type >= kCertificationNames.length) {
            throw new Fail(Fail.kBadRequest, "Unknown certificate type " + type);
        }
        JSONObject certification = J.obj("type", type, "identify", call.need("identify"),
                "picture", call.need("picture"), "status", kCertificationWaiting);
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : J.list(array(profile(me), "certifications"))) {
            if (item.optInt("type") != type) {
                kept.add(item);
            }
        }
        kept.add(certification);
        J.put(writableProfile(me), "certifications", J.arr(kept));
        return new JSONObject();
    }

    private JSONObject updateEmail(Call call) {
        JSONObject me = call.me();
        String email = call.str("email");
        String reason = null;
        if (!kEmail.matcher(email).matches()) {
            reason = "Please enter a valid e-mail address";
        } else if (email.equalsIgnoreCase(me.optString("email"))) {
            reason = "This is already your e-mail address";
        } else if (call.state.table("users").stream()
                .anyMatch(user -> user != me && email.equalsIgnoreCase(user.optString("email")))) {
            reason = "This e-mail address is used by another account";
        }
        if (reason == null) {
            J.put(me, "email", email);
            J.put(me, "emailverified", false);
        }
        return J.obj("ent", J.obj("is_success", reason == null, "reason", reason == null ? "" : reason));
    }

    private JSONObject identityTypes(Call call) {
        String country = call.str("country");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject type : call.state.table("identityTypes")) {
            JSONArray countries = type.optJSONArray("countries");
            boolean fits = countries == null || countries.length() == 0;
            for (int i = 0; countries != null && i < countries.length(); i++) {
                fits |= countries.optString(i).equalsIgnoreCase(country);
            }
            if (fits) {
                items.add(J.obj("id", type.optInt("id"), "name", type.optString("name"),
                        "ename", type.optString("ename")));
            }
        }
        return J.obj("ent", J.obj("items", J.arr(items)));
    }

    private JSONObject setStartTime(Call call) {
        JSONObject me = call.me();
        long start = call.num("starttime");
        if (profile(me).optLong("starttime") != 0) {
            throw new Fail(Fail.kInvalid, "The start of teaching can't be changed once saved");
        }
        if (start <= 0 || start > call.state.now() / 1000) {
            throw new Fail(Fail.kBadRequest, "Please choose a month that has passed");
        }
        J.put(writableProfile(me), "starttime", start);
        return new JSONObject();
    }

    /** The items a teacher must give before the data is reviewed, in the order they are asked for. */
    private JSONObject checkData(Call call) {
        JSONObject me = call.me();
        JSONObject profile = profile(me);
        String missing = null;
        if (!hasIdentity(me)) {
            missing = "Please set your nationality and identity document";
        } else if (me.optLong("birthday") == 0) {
            missing = "Please set your birthday";
        } else if (me.optString("sign").isEmpty()) {
            missing = "Please write a text introduction";
        } else if (me.optString("audio").isEmpty()) {
            missing = "Please record a voice introduction";
        } else if (J.ids(me.optJSONArray("labels")).isEmpty()) {
            missing = "Please choose your tags";
        } else if (profile.optLong("starttime") == 0) {
            missing = "Please set when you started teaching";
        } else if (array(profile, "edu").length() == 0) {
            missing = "Please complete your education";
        } else if (array(profile, "certifications").length() == 0) {
            missing = "Please upload a teaching certificate";
        } else if (profile.optString("intro").isEmpty()) {
            missing = "Please complete your introduction";
        } else if (array(profile, "work").length() == 0) {
            missing = "Please complete your work experience";
        }
        if (missing != null) {
            throw new Fail(Fail.kInvalid, missing);
        }
        J.put(writableProfile(me), "reviewing", true);
        return new JSONObject();
    }

    /**
     * The user's tags, the tags that may be shown first (a teacher's own tags; for students the
     * recommended ones) and every tag of the user's kind.
     */
    private JSONObject labels(Call call) {
        JSONObject me = call.me();
        int cate = me.optInt("cate");
        List<Long> own = J.ids(me.optJSONArray("labels"));
        List<JSONObject> selected = new ArrayList<>();
        for (long id : own) {
            JSONObject label = call.state.labelOf(id);
            if (label != null) {
                selected.add(label);
            }
        }
        List<JSONObject> all = new ArrayList<>();
        List<JSONObject> recommended = new ArrayList<>();
        for (JSONObject label : call.state.table("labels")) {
            if (label.optInt("cate") == cate) {
                all.add(J.obj("id", label.optLong("id"), "name", label.optString("name")));
                if (label.optBoolean("recommended")) {
                    recommended.add(J.obj("id", label.optLong("id"), "name", label.optString("name")));
                }
            }
        }
        return J.obj("ent", J.obj("selected", J.arr(selected), "preset", J.arr(cate == 2 ? selected : recommended),
                "suggested", J.arr(all)));
    }

    private JSONObject addLabel(Call call) {
        JSONObject me = call.me();
        long id = call.num("id");
        JSONObject label = call.state.find("labels", id);
        if (label == null || label.optInt("cate") != me.optInt("cate")) {
            throw new Fail(Fail.kNotFound, "No such tag");
        }
        List<Long> own = J.ids(me.optJSONArray("labels"));
        if (own.contains(id)) {
            throw new Fail(Fail.kInvalid, "You already have this tag");
        }
        if (own.size() >= kMaxLabels) {
            throw new Fail(Fail.kInvalid, "Sorry, you can only add " + kMaxLabels + " tags");
        }
        own.add(id);
        J.put(me, "labels", J.arr(own));
        return new JSONObject();
    }

    private JSONObject deleteLabel(Call call) {
        JSONObject me = call.me();
        long id = call.num("id");
        List<Long> own = J.ids(me.optJSONArray("labels"));
        if (!own.remove(Long.valueOf(id))) {
            throw new Fail(Fail.kNotFound, "You don't have this tag");
        }
        J.put(me, "labels", J.arr(own));
        if (profile(me).optLong("presetlabel") == id) {
            writableProfile(me).remove("presetlabel");
        }
        return new JSONObject();
    }

    private JSONObject setVideoIntro(Call call) {
        JSONObject me = call.me();
        if (call.num("uid") != me.optLong("id")) {
            throw new Fail(Fail.kInvalid, "You can only change your own intro video");
        }
        JSONObject current = profile(me).optJSONObject("videointro");
        if (current != null && current.optInt("status") == kVideoWaiting) {
            throw new Fail(Fail.kInvalid, "Your video is being reviewed");
        }
        JSONObject intro = J.obj("status", kVideoWaiting, "video", call.need("video"), "preface", call.need("preface"));
        J.put(writableProfile(me), "videointro", intro);
        return J.obj("ent", J.obj("status", kVideoWaiting));
    }

    /** The user of "owner" (0 or none: the logged-in user). */
    private static JSONObject owner(Call call) {
        long owner = call.num("owner");
        JSONObject user = owner == 0 ? call.me() : call.state.user(owner);
        if (user == null) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        return user;
    }

    /** A nationality, the kind of identity document and a picture of it are given. */
    private static boolean hasIdentity(JSONObject user) {
        JSONArray pictures = user.optJSONArray("countrypictures");
        return !user.optString("country").isEmpty() && user.optInt("identity") != 0
                && pictures != null && pictures.length() > 0;
    }

    private static List<String> approvedCertifications(JSONObject user) {
        List<String> names = new ArrayList<>();
        for (JSONObject item : J.list(array(profile(user), "certifications"))) {
            int type = item.optInt("type");
            if (item.optInt("status") == kCertificationApproved && type > 0 && type < kCertificationNames.length) {
                names.add(kCertificationNames[type]);
            }
        }
        return names;
    }

    private static JSONArray array(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        return profile == null ? new JSONObject() : profile;
    }

    private static JSONObject writableProfile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        if (profile == null) {
            profile = new JSONObject();
            J.put(user, "profile", profile);
        }
        return profile;
    }
}
