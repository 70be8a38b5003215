package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The teacher's main screen and "My" tab (com.rendavel.main, com.rendavel.my): prices (standard,
 * per student, trial), which invite entries the tab shows, the invite page (/teacher/invite?code=C,
 * a plain HTML page of the teacher whose invite code is C) and the rating-invite reward. Prices live in the teacher's "profile": "stdprice" (and "price", what students see) is
 * the standard price, "baseprice" the trial price, "minprice" the lowest standard price allowed;
 * prices for single students are rows of the table "specprices" {teacher, student, price}.
 */
final class MainScreenHandler implements Handler {
    /** The highest standard price (the app refuses more too). */
    static final double kMaxPrice = 5.0;
    /** The lowest trial or per-student price. */
    static final double kMinPrice = 0.1;
    /** What the teacher earns for each lesson a student rated. */
    static final int kRatingReward = 1;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/price/updateuserprice", this::updatePrice);
        routes.put("/price/updateuserspecprice", this::updateStudentPrice);
        routes.put("/price/update/trail/price", this::updateTrialPrice);
        routes.put("/teacherop/invite/route/get", this::inviteRoute);
        routes.put("/teacher/invite", this::invitePage);
        routes.put("/teacherapi/teachermg/teacher/mypagecontrol/get", this::pageControl);
        routes.put("/ugc/tearating/teacher/invite/info", this::inviteInfo);
    }

    private JSONObject updatePrice(Call call) {
        JSONObject profile = teacherProfile(call);
        double price = price(call, "price");
        double min = profile.optDouble("minprice", kMinPrice);
        if (compare(price, min) < 0) {
            throw new Fail(Fail.kInvalid, "The price can't be lower than " + min);
        }
        if (compare(price, kMaxPrice) > 0) {
            throw new Fail(Fail.kInvalid, "The price can't be higher than " + kMaxPrice);
        }
        J.put(profile, "stdprice", price);
        J.put(profile, "price", price);
        // The trial price stays no higher than the standard one.
        if (compare(profile.optDouble("baseprice", 0), price) > 0) {
            J.put(profile, "baseprice", price);
        }
        return J.obj("ent", J.obj("price", price));
    }

    private JSONObject updateStudentPrice(Call call) {
        JSONObject profile = teacherProfile(call);
        double price = price(call, "price");
        long studentId = call.num("student_id");
        JSONObject student = call.state.user(studentId);
        if (student == null || student.optInt("cate") != 1) {
            throw new Fail(Fail.kNotFound, "No such student");
        }
        checkUpTo(price, profile, "The price for a student can't be higher than your standard price");
        long teacherId = call.me().optLong("id");
        List<JSONObject> prices = call.state.table("specprices");
        prices.removeIf(p -> p.optLong("teacher") == teacherId && p.optLong("student") == studentId);
        prices.add(J.obj("teacher", teacherId, "student", studentId, "price", price));
        return J.obj("ent", J.obj("price", price, "student_id", studentId));
    }

    private JSONObject updateTrialPrice(Call call) {
        JSONObject profile = teacherProfile(call);
        double price = price(call, "fprice");
        checkUpTo(price, profile, "The trial price can't be higher than your standard price");
        J.put(profile, "baseprice", price);
        return J.obj("ent", J.obj("fprice", price));
    }

    /** The invite page of the teacher asked for, by the teacher's invite code. */
    private JSONObject inviteRoute(Call call) {
        call.me();
        JSONObject teacher = call.state.user(call.num("teaid"));
        if (teacher == null || teacher.optInt("cate") != 2) {
            throw new Fail(Fail.kNotFound, "No such teacher");
        }
        String code = teacher.optString("invitecode");
        return J.obj("ent", J.obj("route", code.isEmpty() ? "" : call.baseUrl + "/teacher/invite?code=" + code));
    }

    private JSONObject invitePage(Call call) {
        String code = call.need("code");
        JSONObject teacher = call.state.table("users").stream()
                .filter(u -> u.optInt("cate") == 2 && code.equals(u.optString("invitecode"))).findFirst()
                .orElseThrow(() -> new Fail(Fail.kNotFound, "No such invite code"));
        String title = WebHandler.escape(teacher.optString("name")) + " invites you to teach";
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1><p>Sign up with the invite code " + WebHandler.escape(code)
                + ".</p></body></html>\n";
        return J.obj("_blob", new State.Blob("invite.html", "text/html; charset=utf-8",
                html.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Official teachers with an invite code may invite teachers; the list of invited teachers
     * shows once someone signed up with the code (a user whose "invitedby" is this teacher).
     */
    private JSONObject pageControl(Call call) {
        JSONObject me = call.me();
        long id = me.optLong("id");
        boolean canInvite = profile(me).optBoolean("official") && !me.optString("invitecode").isEmpty();
        boolean hasInvited = !call.state.where("users", "invitedby", id).isEmpty();
        return J.obj("ent", J.obj("isshowinviteteacher", canInvite, "isshowmyinviteteachers", hasInvited));
    }

    /** The rating-invite reward: money per rated lesson, score the sum of the ratings. */
    private JSONObject inviteInfo(Call call) {
        JSONObject me = call.me();
        List<JSONObject> rated = call.state.where("lessons", "teacher", me.optLong("id")).stream()
                .filter(l -> l.optInt("status") == ProfileHandler.kFinished && l.has("rating")).toList();
        int score = rated.stream().mapToInt(l -> l.optInt("rating")).sum();
        return J.obj("ent", J.obj("money", rated.size() * kRatingReward, "score", score));
    }

    private static JSONObject teacherProfile(Call call) {
        JSONObject me = call.me();
        if (me.optInt("cate") != 2) {
            throw new Fail(Fail.kInvalid, "This is not a teacher account");
        }
        JSONObject profile = me.optJSONObject("profile");
        if (profile == null) {
            profile = new JSONObject();
            J.put(me, "profile", profile);
        }
        return profile;
    }

    private static JSONObject profile(JSONObject user) {
        JSONObject profile = user.optJSONObject("profile");
        return profile == null ? new JSONObject() : profile;
    }

    /** A price of the request, at one decimal (the app's inputs take one). */
    private static double price(Call call, String key) {
        double value;
        try {
            value = Double.parseDouble(call.need(key));
        } catch (NumberFormatException e) {
            throw new Fail(Fail.kBadRequest, key + " is not a number");
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new Fail(Fail.kBadRequest, key + " is not a number");
        }
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    private static void checkUpTo(double price, JSONObject profile, String tooHigh) {
        if (compare(price, kMinPrice) < 0) {
            throw new Fail(Fail.kInvalid, "The price can't be lower than " + kMinPrice);
        }
        if (compare(price, profile.optDouble("stdprice", 0)) > 0) {
            throw new Fail(Fail.kInvalid, tooHigh);
        }
    }

    private static int compare(double a, double b) {
        return BigDecimal.valueOf(a).setScale(1, RoundingMode.HALF_UP)
                .compareTo(BigDecimal.valueOf(b).setScale(1, RoundingMode.HALF_UP));
    }
}
