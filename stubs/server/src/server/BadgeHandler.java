package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Badges, check-in red packets' openers and ad callbacks. A badge row (table badges): {id, type,
 * name, desc, icon, lockedicon, owners ({uid: times gained})}; its type is a row of badgeTypes
 * {id, title}, under which the user's badge list groups them. A badge is given as {id, name, desc,
 * icon, lockedicon (urls), count}, and a profile lists the badges its user gained. The red packets
 * are GroupHandler's (redpapers). An ad callback is kept in adCallbacks: {id, adid, uid}.
 */
final class BadgeHandler implements Handler {
    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/honour/badge/detail", call -> {
            long uid = call.num("uid") != 0 ? call.num("uid") : call.me().optLong("id");
            return J.obj("ent", J.obj("info", info(call, badge(call), uid)));
        });
        routes.put("/honour/badge/type/list", call -> {
            long me = call.me().optLong("id");
            return J.obj("ent", J.obj("badgetypeinfos", J.arr(call.state.table("badgeTypes").stream().map(type -> {
                List<JSONObject> badges = call.state.where("badges", "type", type.optLong("id")).stream()
                        .map(badge -> J.obj("uid", me, "key", String.valueOf(badge.optLong("id")),
                                "title", badge.optString("name"), "desc", badge.optString("desc"),
                                "avatar", badge.optString("icon"), "grayavatar", badge.optString("lockedicon"),
                                "cn", count(badge, me), "istea", true, "badgeinfotype", type.optLong("id")))
                        .collect(Collectors.toList());
                return J.obj("badgeinfotype", type.optLong("id"), "badgetypeinfotitle", type.optString("title"),
                        "badgetypeinfototalcn", badges.size(),
                        "badgetypeinfogetcn", badges.stream().filter(b -> b.optInt("cn") > 0).count(),
                        "badgeinfos", J.arr(badges));
            }).collect(Collectors.toList()))));
        });
        routes.put("/honour/badge/share/picture", call -> {
            long me = call.me().optLong("id");
            JSONObject badge = badge(call);
            if (count(badge, me) == 0) {
                throw new Fail(Fail.kInvalid, "You have not earned this badge yet");
            }
            return J.obj("ent", J.obj("url", "/files/badge-share-" + badge.optLong("id") + "-" + me + ".png"));
        });
        routes.put("/im/group/redpaper/getters", call -> {
            long me = call.me().optLong("id");
            JSONObject paper = call.state.find("redpapers", call.num("id"));
            if (paper == null || !GroupHandler.isMember(call.state.find("groups", paper.optLong("group")), me)) {
                throw new Fail(Fail.kNotFound, "No such red packet");
            }
            JSONObject grabs = paper.optJSONObject("grabs") == null ? new JSONObject() : paper.optJSONObject("grabs");
            List<JSONObject> rows = J.keys(grabs).stream()
                    .map(uid -> J.obj("uid", Long.parseLong(uid), "amount", grabs.optLong(uid)))
                    .collect(Collectors.toList());
            long given = rows.stream().mapToLong(r -> r.optLong("amount")).sum();
            JSONObject answer = call.page(rows);
            J.put(answer.optJSONObject("ent"), "info", J.obj("id", paper.optLong("id"),
                    "title", paper.optString("title"), "desc", paper.optString("content"),
                    "content", paper.optString("content"), "giver", paper.optLong("giver"),
                    "deno", paper.optLong("deno"), "balance", paper.optLong("deno") - given,
                    "partcn", paper.optInt("partcn"), "grabcn", rows.size()));
            J.put(answer, "ext", J.obj("users", TopicHandler.users(call,
                    rows.stream().map(r -> r.optLong("uid")).collect(Collectors.toList()))));
            return answer;
        });
        routes.put("/kidapi/studentoperation/callback", call -> {
            long me = call.me().optLong("id");
            call.state.table("adCallbacks").add(J.obj("id", call.state.nextId(), "adid", call.num("adid"), "uid", me));
            return new JSONObject();
        });
    }

    /** The badges the user gained. */
    static JSONArray gained(Call call, long uid) {
        return J.arr(call.state.table("badges").stream().filter(badge -> count(badge, uid) > 0)
                .map(badge -> info(call, badge, uid)).collect(Collectors.toList()));
    }

    private static JSONObject info(Call call, JSONObject badge, long uid) {
        return J.obj("id", badge.optLong("id"), "name", badge.optString("name"), "desc", badge.optString("desc"),
                "icon", badge.optString("icon"), "lockedicon", badge.optString("lockedicon"),
                "count", count(badge, uid));
    }

    private static JSONObject badge(Call call) {
        JSONObject badge = call.state.find("badges", call.num("id"));
        if (badge == null) {
            throw new Fail(Fail.kNotFound, "This badge does not exist");
        }
        return badge;
    }

    private static int count(JSONObject badge, long uid) {
        JSONObject owners = badge.optJSONObject("owners");
        return owners == null ? 0 : owners.optInt(String.valueOf(uid));
    }
}
