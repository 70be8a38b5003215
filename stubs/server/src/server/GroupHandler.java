package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat groups: {id, name, avatar, owner, members [uid], group_number, group_type (2 group, 3
 * check-in group), applies [{uid, reason, accepted}]}, and the check-in red packets of groups:
 * {id, group, title, content, deno (cents in all), partcn (shares), grabs {uid: cents}}. A live
 * room's chat is the group of the live's id (type 4), named by the live's title.
 */
final class GroupHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/im/group/info", call -> J.obj("ent", view(group(call, call.num("groupid")), call.me().optLong("id"))));
        routes.put("/im/group/owned", call -> groups(call, g -> g.optLong("owner") == call.num("uid")));
        routes.put("/im/group/joined", call -> groups(call, g -> isMember(g, call.uid())));
        routes.put("/im/group/members", call -> {
            call.me();
            JSONObject group = group(call, call.num("groupid"));
            return call.page(J.ids(group.optJSONArray("members")).stream().map(call.state::member)
                    .collect(Collectors.toList()));
        });
        routes.put("/im/group/apply", this::apply);
        routes.put("/im/group/applies", this::applies);
        routes.put("/im/group/apply/accept", this::accept);
        routes.put("/im/group/quit", call -> {
            long uid = call.me().optLong("id");
            JSONObject group = group(call, call.num("groupid"));
            if (!isMember(group, uid)) {
                throw new Fail(Fail.kInvalid, "You are not in this group");
            }
            if (group.optLong("owner") == uid) {
                throw new Fail(Fail.kInvalid, "The owner can't leave the group");
            }
            J.put(group, "members", J.arr(J.ids(group.optJSONArray("members")).stream().filter(id -> id != uid)
                    .collect(Collectors.toList())));
            return new JSONObject();
        });
        routes.put("/im/group/redpaper/latest", call -> {
            long uid = call.me().optLong("id");
            JSONObject group = group(call, call.num("groupid"));
            if (!isMember(group, uid)) {
                throw new Fail(Fail.kInvalid, "You are not in this group");
            }
            JSONObject paper = call.state.where("redpapers", "group", group.optLong("id")).stream()
                    .filter(p -> grabs(p).length() < p.optInt("partcn"))
                    .max((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")))
                    .orElseThrow(() -> new Fail(Fail.kNotFound, "No red packet to open now"));
            return J.obj("ent", J.obj("id", paper.optLong("id"), "content", paper.optString("title")));
        });
        routes.put("/im/group/redpaper/open", this::openRedPaper);
    }

    static boolean isMember(JSONObject group, long uid) {
        return group != null && uid != 0 && J.ids(group.optJSONArray("members")).contains(uid);
    }

    private static JSONObject group(Call call, long id) {
        JSONObject group = call.state.find("groups", id);
        JSONObject live = group == null ? call.state.find("livecasts", id) : null;
        if (live != null) {
            group = J.obj("id", id, "name", live.optString("title"), "owner", live.optLong("owner"), "group_type", 4,
                    "members", J.arr(call.state.where("livecastMembers", "lid", id).stream()
                            .map(m -> m.optLong("uid")).collect(Collectors.toList())));
        }
        if (group == null) {
            throw new Fail(Fail.kNotFound, "No such group");
        }
        return group;
    }

    /** The group as the viewer's app reads it (cn.ipalfish.im.base.Group). */
    private static JSONObject view(JSONObject group, long viewer) {
        return J.obj("id", group.optLong("id"), "name", group.optString("name"), "avatar", group.optString("avatar"),
                "member_count", group.optJSONArray("members") == null ? 0 : group.optJSONArray("members").length(),
                "group_number", group.optLong("group_number"), "group_type", group.optInt("group_type", 2),
                "joined", isMember(group, viewer));
    }

    private static JSONObject groups(Call call, java.util.function.Predicate<JSONObject> filter) {
        long uid = call.me().optLong("id");
        return call.page(call.state.table("groups").stream().filter(filter).map(g -> view(g, uid))
                .collect(Collectors.toList()));
    }

    private JSONObject apply(Call call) {
        long uid = call.me().optLong("id");
        JSONObject group = group(call, call.num("groupid"));
        if (isMember(group, uid)) {
            throw new Fail(Fail.kInvalid, "You are in this group already");
        }
        JSONArray applies = group.optJSONArray("applies") == null ? new JSONArray() : group.optJSONArray("applies");
        JSONArray kept = J.arr(J.list(applies).stream().filter(a -> a.optLong("uid") != uid).collect(Collectors.toList()));
        kept.put(J.obj("uid", uid, "reason", call.str("reason"), "accepted", false, "ct", call.state.now()));
        J.put(group, "applies", kept);
        return new JSONObject();
    }

    /** The applications to the caller's groups, open ones first, with the applicants in ext.users. */
    private JSONObject applies(Call call) {
        long uid = call.me().optLong("id");
        List<JSONObject> rows = call.state.where("groups", "owner", uid).stream()
                .flatMap(g -> J.list(g.optJSONArray("applies")).stream()
                        .map(a -> J.obj("groupid", g.optLong("id"), "groupname", g.optString("name"),
                                "uid", a.optLong("uid"), "reason", a.optString("reason"),
                                "accepted", a.optBoolean("accepted"))))
                .sorted((a, b) -> Boolean.compare(a.optBoolean("accepted"), b.optBoolean("accepted")))
                .collect(Collectors.toList());
        JSONObject page = call.page(rows);
        J.put(page, "ext", J.obj("users", J.arr(rows.stream().map(r -> r.optLong("uid")).distinct()
                .map(call.state::member).collect(Collectors.toList()))));
        return page;
    }

    private JSONObject accept(Call call) {
        JSONObject group = group(call, call.num("groupid"));
        if (group.optLong("owner") != call.me().optLong("id")) {
            throw new Fail(Fail.kInvalid, "Only the group owner can accept");
        }
        long applicant = call.num("uid");
        JSONObject application = J.list(group.optJSONArray("applies")).stream()
                .filter(a -> a.optLong("uid") == applicant).findFirst()
                .orElseThrow(() -> new Fail(Fail.kNotFound, "No such application"));
        J.put(application, "accepted", true);
        if (!isMember(group, applicant)) {
            group.optJSONArray("members").put(applicant);
        }
        return new JSONObject();
    }

    private static JSONObject grabs(JSONObject paper) {
        if (paper.optJSONObject("grabs") == null) {
            J.put(paper, "grabs", new JSONObject());
        }
        return paper.optJSONObject("grabs");
    }

    /**
     * Opens a red packet for the caller: an equal share of what is left, the last share taking the
     * rest. ent: the packet with the caller's amount.
     */
    private JSONObject openRedPaper(Call call) {
        long uid = call.me().optLong("id");
        JSONObject paper = call.state.find("redpapers", call.num("id"));
        if (paper == null || !isMember(call.state.find("groups", paper.optLong("group")), uid)) {
            throw new Fail(Fail.kNotFound, "No such red packet");
        }
        JSONObject grabs = grabs(paper);
        if (grabs.has(String.valueOf(uid))) {
            throw new Fail(Fail.kInvalid, "You have opened this red packet");
        }
        long given = J.keys(grabs).stream().mapToLong(grabs::optLong).sum();
        int left = paper.optInt("partcn") - grabs.length();
        if (left <= 0) {
            throw new Fail(Fail.kInvalid, "All shares of this red packet are taken");
        }
        long balance = paper.optLong("deno") - given;
        long amount = left == 1 ? balance : balance / left;
        J.put(grabs, String.valueOf(uid), amount);
        return J.obj("ent", J.obj("id", paper.optLong("id"), "title", paper.optString("title"),
                "content", paper.optString("content"), "giver", paper.optLong("giver"),
                "deno", paper.optLong("deno"), "balance", balance - amount, "amount", amount,
                "partcn", paper.optInt("partcn"), "grabcn", grabs.length(), "opened", true));
    }
}
