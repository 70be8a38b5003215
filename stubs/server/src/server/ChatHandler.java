package server;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-to-one chat (cn.ipalfish.im): messages are kept as {msgid, from, to, chat_type, mtype,
 * content, ct_mills, localid, extra, read} and shown to each side with chat_id = the other side.
 * A sent message is pushed to the receiver as push type 2001 {"msg": message}.
 */
final class ChatHandler implements Handler {
    private static final int kSingleChat = 1;
    private static final int kPushMessage = 2001;
    private static final int kSyncPage = 50;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/im/message/sync", this::sync);
        routes.put("/im/message/send", this::send);
        routes.put("/im/message/read", call -> {
            long uid = call.me().optLong("id");
            for (JSONObject message : call.state.where("messages", "to", uid)) {
                if (message.optLong("from") == call.num("chat_id") && message.optLong("msgid") <= call.num("msgid")) {
                    J.put(message, "read", true);
                }
            }
            return new JSONObject();
        });
    }

    /** The caller's messages after "since", oldest first, with the other sides' MemberInfo. */
    private JSONObject sync(Call call) {
        long uid = call.me().optLong("id");
        List<JSONObject> messages = call.state.table("messages").stream()
                .filter(m -> (m.optLong("from") == uid || m.optLong("to") == uid) && m.optLong("msgid") > call.num("since"))
                .sorted((a, b) -> Long.compare(a.optLong("msgid"), b.optLong("msgid")))
                .collect(Collectors.toList());
        JSONArray msgs = new JSONArray();
        Set<Long> peers = new LinkedHashSet<>();
        for (JSONObject message : messages.subList(0, Math.min(kSyncPage, messages.size()))) {
            JSONObject shown = view(message, uid);
            msgs.put(shown);
            peers.add(shown.optLong("chat_id"));
        }
        return J.obj("ent", J.obj("msgs", msgs, "more", messages.size() > kSyncPage,
                "users", J.arr(peers.stream().map(call.state::member).collect(Collectors.toList()))));
    }

    private JSONObject send(Call call) {
        long uid = call.me().optLong("id");
        if (call.body.optInt("chat_type") != kSingleChat) {
            throw new Fail(Fail.kBadRequest, "Only one-to-one chats are served");
        }
        long to = call.num("chat_id");
        if (call.state.user(to) == null) {
            throw new Fail(Fail.kNotFound, "No such user");
        }
        JSONObject message = J.obj("msgid", call.state.nextId(), "from", uid, "to", to, "chat_type", kSingleChat,
                "mtype", call.body.optInt("mtype"), "content", call.str("content"),
                "ct_mills", call.state.now(), "localid", call.num("localid"), "extra", call.body.opt("extra"));
        call.state.table("messages").add(message);
        call.state.push(to, kPushMessage, J.obj("msg", view(message, to)));
        return J.obj("ent", J.obj("msgid", message.optLong("msgid"), "ct_mills", message.optLong("ct_mills")));
    }

    /** The message as the viewer's app reads it. */
    static JSONObject view(JSONObject message, long viewer) {
        long from = message.optLong("from");
        JSONObject shown = J.obj("msgid", message.optLong("msgid"), "chat_type", message.optInt("chat_type", kSingleChat),
                "chat_id", from == viewer ? message.optLong("to") : from, "fromid", from,
                "mtype", message.optInt("mtype"), "content", message.optString("content"),
                "ct_mills", message.optLong("ct_mills"), "read", from == viewer || message.optBoolean("read"),
                "extra", message.opt("extra"));
        if (from == viewer && message.has("localid")) {
            J.put(shown, "localid", message.optLong("localid"));
        }
        return shown;
    }
}
