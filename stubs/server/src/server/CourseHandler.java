package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Courses (com.obvalia.course): the small-class lessons of a category. A row of multiClasses:
 * {id, name, desc, ctype, category}; a row of categories: {id, name, headerimage (a file name)}.
 * /ugc/curriculum/multiroom pages through the lessons of the category "category" (1 when not
 * sent) and gives the category's picture as ent.headerimage.
 * The buyer's own courses: /ugc/curriculum/buy/list pages through the user's "purchases" rows
 * {id, course, student, teacher, stype, total, used, changecnt, expire, flag} and then their
 * "groupBuys" {id, course, student, joined, size}; /ugc/curriculum/purchase/other/list pages through
 * another user's (uid) purchases the same way; /ugc/curriculum/order/deadline gives the
 * "orderDeadlines" rows {purchase, pt, starttime, endtime, status, days, lessons, leftsections,
 * sectiontype} of one of the user's purchases (ssid).
 */
final class CourseHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/curriculum/multiroom", this::multiClasses);
        routes.put("/ugc/curriculum/buy/list", this::purchases);
        routes.put("/ugc/curriculum/purchase/other/list", call -> {
            call.me();
            return call.page(purchaseRows(call, call.num("uid")));
        });
        routes.put("/ugc/curriculum/order/deadline", this::deadlines);
    }

    private JSONObject multiClasses(Call call) {
        call.me();
        long categoryId = call.body.has("category") ? call.num("category") : 1;
        JSONObject category = call.state.find("categories", categoryId);
        if (category == null) {
            throw new Fail(Fail.kNotFound, "No such category");
        }
        List<JSONObject> rows = call.state.where("multiClasses", "category", categoryId).stream()
                .map(J::copy).collect(Collectors.toList());
        JSONObject answer = call.page(rows);
        String image = category.optString("headerimage");
        J.put(answer.optJSONObject("ent"), "headerimage", image.isEmpty() ? "" : call.baseUrl + "/files/" + image);
        return answer;
    }

    private JSONObject purchases(Call call) {
        long me = call.me().optLong("id");
        List<JSONObject> rows = purchaseRows(call, me);
        for (JSONObject group : call.state.where("groupBuys", "student", me)) {
            rows.add(J.obj("groupbuy", J.obj("id", group.optLong("id"), "info", courseInfo(call, group.optLong("course")),
                    "joined", group.optInt("joined"), "size", group.optInt("size"),
                    "url", call.baseUrl + "/groupbuy?id=" + group.optLong("id"))));
        }
        return call.page(rows);
    }

    /** The buyer's purchases as rows {buyinfo, info (the course)}. */
    private static List<JSONObject> purchaseRows(Call call, long buyer) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject purchase : call.state.where("purchases", "student", buyer)) {
            JSONObject course = courseInfo(call, purchase.optLong("course"));
            JSONObject teacher = call.state.user(purchase.optLong("teacher"));
            JSONObject profile = teacher == null ? null : teacher.optJSONObject("profile");
            JSONObject buyInfo = J.obj("id", purchase.optLong("id"), "sid", purchase.optLong("course"), "kid", buyer,
                    "stype", purchase.optInt("stype"), "ctype", course.optInt("ctype"), "clid", purchase.optLong("clid"),
                    "total", purchase.optInt("total"), "used", purchase.optInt("used"),
                    "teaid", purchase.optLong("teacher"), "changecnt", purchase.optInt("changecnt"),
                    "expire", purchase.optLong("expire"), "flag", purchase.optInt("flag"),
                    "tstatus", profile == null ? 0 : profile.optInt("status"));
            if (teacher != null) {
                J.put(buyInfo, "teacher", call.state.member(teacher.optLong("id")));
            }
            rows.add(J.obj("buyinfo", buyInfo, "info", course));
        }
        return rows;
    }

    private static JSONObject courseInfo(Call call, long id) {
        JSONObject course = call.state.find("courses", id);
        if (course == null) {
            throw new Fail(Fail.kNotFound, "No such course");
        }
        return J.obj("id", id, "name", course.optString("name"), "ctype", course.optInt("ctype", 1));
    }

    private JSONObject deadlines(Call call) {
        long me = call.me().optLong("id");
        long purchaseId = Long.parseLong(call.str("ssid"));
        JSONObject purchase = call.state.find("purchases", purchaseId);
        if (purchase == null || purchase.optLong("student") != me || purchase.optLong("course") != call.num("kid")) {
            throw new Fail(Fail.kNotFound, "No such purchase of yours");
        }
        return J.obj("ent", J.arr(call.state.where("orderDeadlines", "purchase", purchaseId)));
    }
}
