package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live rooms (com.obvalia.live rooms): entering and leaving, the anchor starting and stopping,
 * questions, the whiteboard and the replay. Who is in a room (table livecastMembers): {id, lid,
 * uid}; questions (livecastQuestions): {id, lid, uid, ques, anst, ans (1 ignored, 2 answered),
 * stopt}; whiteboard states (livecastBoards): {id, lid, imageurl, seq, paths, viewarea, ts}. A room's
 * stream is rtmp://127.0.0.1/live/{lid}. The room's chat is a group chat (chat_type 4) of the
 * members, in the chat messages; /im/livecast/history/msgs pages through it oldest first.
 * Rewards and paid questions need a payment, which is not made here: they answer 4.
 */
final class LiveRoomHandler implements Handler {
    /** The room must be bought first. */
    static final int kNeedPurchase = 3;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/livecast/anchor/enter", call -> enter(call, true));
        routes.put("/ugc/livecast/enter", call -> enter(call, false));
        routes.put("/ugc/livecast/heartanchor", this::heartbeat);
        routes.put("/ugc/livecast/heartuser", this::heartbeat);
        routes.put("/ugc/livecast/exit", call -> {
            long me = call.me().optLong("id");
            call.state.table("livecastMembers").removeIf(m -> m.optLong("lid") == call.num("lid") && m.optLong("uid") == me);
            return new JSONObject();
        });
        routes.put("/ugc/livecast/start", call -> status(call, 1));
        routes.put("/ugc/livecast/stop", call -> status(call, 2));
        routes.put("/ugc/livecast/get/livers", call -> {
            call.me();
            return LiveCastHandler.uids(call, members(call, call.num("lid")));
        });
        routes.put("/ugc/livecast/kick", call -> {
            own(call);
            call.state.table("livecastMembers").removeIf(m -> m.optLong("lid") == call.num("lid")
                    && m.optLong("uid") == call.num("opuid"));
            return new JSONObject();
        });
        routes.put("/ugc/livecast/question/ask", this::ask);
        routes.put("/ugc/livecast/question/list/unanswer", call -> questions(call, false));
        routes.put("/ugc/livecast/question/list/answer", call -> questions(call, true));
        routes.put("/ugc/livecast/question/answer", call -> {
            own(call);
            JSONObject question = question(call);
            J.put(question, "ans", call.num("ans"));
            J.put(question, "anst", call.state.now() / 1000);
            return new JSONObject();
        });
        routes.put("/ugc/livecast/question/close", call -> {
            own(call);
            J.put(question(call), "stopt", call.state.now() / 1000);
            return new JSONObject();
        });
        routes.put("/ugc/livecast/reward", call -> {
            call.me();
            LiveCastHandler.live(call, call.num("lid"));
            throw new Fail(LiveCastHandler.kNeedPay, "Your balance is not enough, please recharge");
        });
        routes.put("/ugc/livecast/popfee", call -> {
            call.me();
            LiveCastHandler.live(call, call.num("lid"));
            throw new Fail(LiveCastHandler.kNeedPay, "Your balance is not enough, please recharge");
        });
        routes.put("/ugc/livecast/whiteboard/set", call -> {
            JSONObject live = own(call);
            JSONObject state = call.body.optJSONObject("drawstate") == null ? new JSONObject() : call.body.optJSONObject("drawstate");
            call.state.table("livecastBoards").add(J.obj("id", call.state.nextId(), "lid", live.optLong("id"),
                    "imageurl", call.str("url"), "seq", state.optLong("seq"), "paths", state.opt("paths"),
                    "viewarea", state.optJSONObject("viewarea"), "ts", call.state.now()));
            return new JSONObject();
        });
        routes.put("/ugc/livecast/whiteboard/list", call -> {
            call.me();
            return call.page(call.state.where("livecastBoards", "lid", call.num("lid")));
        });
        routes.put("/ugc/livecast/courseware/setidx", call -> {
            J.put(own(call), "wbidx", call.num("idx"));
            return new JSONObject();
        });
        routes.put("/ugc/livecast/report", call -> {
            call.me();
            return new JSONObject();
        });
        routes.put("/ugc/livecast/playback", call -> {
            call.me();
            JSONObject live = LiveCastHandler.live(call, call.num("lid"));
            if (!live.optBoolean("playback")) {
                throw new Fail(Fail.kNotFound, "This live has no replay");
            }
            return J.obj("ent", J.obj("lid", live.optLong("id"), "continuous", true, "parts",
                    J.arr(List.of(J.obj("url", call.baseUrl + "/files/live-" + live.optLong("id") + ".mp4",
                            "start", LiveCastHandler.begin(call, live), "duration", live.optInt("duration"))))),
                    "ext", J.obj("isfollowed", false));
        });
        routes.put("/im/livecast/history/msgs", call -> {
            call.me();
            long room = call.num("dialogid");
            List<JSONObject> rows = call.state.table("messages").stream()
                    .filter(m -> m.optInt("chat_type") == 4 && m.optLong("to") == room)
                    .map(m -> J.obj("msgid", m.optLong("msgid"), "fromid", m.optLong("from"), "chat_id", room,
                            "chat_type", 4, "mtype", m.optInt("mtype"), "content", m.optString("content"),
                            "ct_mills", m.optLong("ct_mills"), "sender", call.state.member(m.optLong("from"))))
                    .collect(Collectors.toList());
            JSONObject answer = call.page(rows);
            J.put(answer, "ext", J.obj("users", LiveCastHandler.users(call,
                    rows.stream().map(m -> m.optLong("fromid")).distinct().collect(Collectors.toList()))));
            return answer;
        });
    }

    /** The room's info, its stream and the free seconds left (tip); a paid room not bought is refused. */
    private JSONObject enter(Call call, boolean anchor) {
        long me = call.me().optLong("id");
        JSONObject live = LiveCastHandler.live(call, call.num("lid"));
        boolean owner = live.optLong("owner") == me;
        if (anchor != owner) {
            throw new Fail(Fail.kInvalid, anchor ? "This is not your live course" : "You host this live");
        }
        if (!owner && live.optInt("price") > 0 && !LiveCastHandler.enrolled(call, live, me)) {
            throw new Fail(kNeedPurchase, "Please buy this live course first");
        }
        if (!members(call, live.optLong("id")).contains(me)) {
            call.state.table("livecastMembers").add(J.obj("id", call.state.nextId(), "lid", live.optLong("id"), "uid", me));
        }
        return J.obj("ent", J.obj("info", LiveCastHandler.out(call, live), "tip", 0, "channel", channel(call, live)),
                "ext", J.obj("isfollowed", false));
    }

    private JSONObject heartbeat(Call call) {
        call.me();
        JSONObject live = LiveCastHandler.live(call, call.num("lid"));
        return J.obj("ent", J.obj("state", live.optInt("status"), "channel", channel(call, live)));
    }

    private JSONObject status(Call call, int status) {
        JSONObject live = own(call);
        J.put(live, "status", status);
        if (status == 2) {
            J.put(live, "playback", true);
        }
        return J.obj("ent", J.obj("channel", channel(call, live)));
    }

    private JSONObject ask(Call call) {
        long me = call.me().optLong("id");
        JSONObject live = LiveCastHandler.live(call, call.num("lid"));
        if (call.need("ques").length() < 5) {
            throw new Fail(Fail.kBadRequest, "A question needs at least 5 characters");
        }
        if (call.num("price") > 0) {
            throw new Fail(LiveCastHandler.kNeedPay, "Your balance is not enough, please recharge");
        }
        call.state.table("livecastQuestions").add(J.obj("id", call.state.nextId(), "lid", live.optLong("id"),
                "uid", me, "ques", call.str("ques"), "anst", 0, "ans", 0, "stopt", 0));
        return new JSONObject();
    }

    /** A room's questions, oldest first: waiting ones, or those taken up. */
    private JSONObject questions(Call call, boolean answered) {
        call.me();
        List<JSONObject> rows = call.state.where("livecastQuestions", "lid", call.num("lid")).stream()
                .filter(q -> (q.optInt("ans") != 0) == answered)
                .map(q -> J.obj("qid", q.optLong("id"), "lid", q.optLong("lid"), "uid", q.optLong("uid"),
                        "ques", q.optString("ques"), "anst", q.optLong("anst"), "stopt", q.optLong("stopt")))
                .collect(Collectors.toList());
        JSONObject answer = call.page(rows);
        J.put(answer.optJSONObject("ent"), "cn", rows.size());
        J.put(answer, "ext", J.obj("users", LiveCastHandler.users(call,
                rows.stream().map(q -> q.optLong("uid")).distinct().collect(Collectors.toList()))));
        return answer;
    }

    private static JSONObject question(Call call) {
        JSONObject question = call.state.find("livecastQuestions", call.num("qid"));
        if (question == null || question.optLong("lid") != call.num("lid")) {
            throw new Fail(Fail.kNotFound, "This question does not exist");
        }
        return question;
    }

    private static JSONObject own(Call call) {
        long me = call.me().optLong("id");
        JSONObject live = LiveCastHandler.live(call, call.num("lid"));
        if (live.optLong("owner") != me) {
            throw new Fail(Fail.kInvalid, "This is not your live course");
        }
        return live;
    }

    static List<Long> members(Call call, long lid) {
        return call.state.where("livecastMembers", "lid", lid).stream().map(m -> m.optLong("uid"))
                .collect(Collectors.toList());
    }

    private static JSONObject channel(Call call, JSONObject live) {
        String url = "rtmp://127.0.0.1/live/" + live.optLong("id");
        return J.obj("pushurl", url, "pullurl", url);
    }

}
