package server;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chats (cn.ipalfish.im): messages are kept as {msgid, from, to, chat_type, mtype, content,
 * ct_mills, localid, extra, read}. One-to-one messages are shown to each side with chat_id = the
 * other side; group messages (chat_type 2) have to = the group and are shown to its members with
 * chat_id = the group, "readers" holding who read them; a live room's (chat_type 4) likewise with
 * to and chat_id = the room. A notice (a comment, like or follow) is a
 * message to one user that comes in the conversation of the notice account ("channel") instead of
 * the sender's. A sent message is pushed to its receivers as push type 2001 {"msg": message}.
 * Also: the pictures of picture messages (/upload/im/picture), opening lines to start a talk
 * ("dialogues", by student level) and the customer-service accounts (users with "service": true).
 */
final class ChatHandler implements Handler {
    private static final int kSingleChat = 1;
    static final int kGroupChat = 2;
    /** A live room's chat (com.obvalia.live): the room's members. */
    static final int kLiveRoomChat = 4;
    private static final int kPushMessage = 2001;
    private static final int kSyncPage = 50;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/im/message/sync", this::sync);
        routes.put("/im/message/send", this::send);
        routes.put("/im/message/read", this::read);
        routes.put("/upload/im/picture", call -> {
            call.me();
            State.Blob picture = call.files.get("data");
            if (picture == null || picture.bytes().length == 0) {
                throw new Fail(Fail.kBadRequest, "No picture");
            }
            String url = call.state.store(new State.Blob("im-" + call.state.nextId() + "-" + picture.name(),
                    picture.type(), picture.bytes()), call.baseUrl);
            // the stand-in keeps one size: the thumbnail is the picture itself
            return J.obj("origin", J.obj("url", url), "tiny", J.obj("url", url));
        });
        routes.put("/im/opensinglechat", call -> {
            call.me();
            if (call.state.user(call.num("touid")) == null) {
                throw new Fail(Fail.kNotFound, "No such user");
            }
            return new JSONObject();
        });
        routes.put("/imapi/im/chat/is_customer_service", call -> {
            call.me();
            JSONObject user = call.state.user(call.num("to_uid"));
            return J.obj("ent", J.obj("ok", user != null && user.optBoolean("service")));
        });
        routes.put("/topic/instant/info/level/get", call -> {
            call.me();
            JSONObject dialogue = call.state.table("dialogues").stream()
                    .filter(d -> d.optInt("level") <= call.num("level"))
                    .max((a, b) -> Integer.compare(a.optInt("level"), b.optInt("level")))
                    .orElse(null);
            return J.obj("ent", dialogue == null ? new JSONObject() : J.obj("info", dialogue));
        });
    }

    /** Whether the viewer is to see the message. */
    private static boolean visible(State state, JSONObject message, long viewer) {
        if (message.optInt("chat_type", kSingleChat) == kGroupChat) {
            return GroupHandler.isMember(state.find("groups", message.optLong("to")), viewer);
        }
        if (message.has("channel")) {
            return message.optLong("to") == viewer;
        }
        return message.optLong("from") == viewer || message.optLong("to") == viewer;
    }

    /** The caller's messages after "since", oldest first, with the senders' and peers' MemberInfo. */
    private JSONObject sync(Call call) {
        long uid = call.me().optLong("id");
        List<JSONObject> messages = call.state.table("messages").stream()
                .filter(m -> m.optLong("msgid") > call.num("since") && visible(call.state, m, uid))
                .sorted((a, b) -> Long.compare(a.optLong("msgid"), b.optLong("msgid")))
                .collect(Collectors.toList());
        JSONArray msgs = new JSONArray();
        Set<Long> users = new LinkedHashSet<>();
        for (JSONObject message : messages.subList(0, Math.min(kSyncPage, messages.size()))) {
            JSONObject shown = view(message, uid);
            msgs.put(shown);
            users.add(shown.optLong("fromid"));
            if (shown.optInt("chat_type") == kSingleChat && !message.has("channel")) {
                users.add(shown.optLong("chat_id"));
            }
        }
        return J.obj("ent", J.obj("msgs", msgs, "more", messages.size() > kSyncPage,
                "users", J.arr(users.stream().map(call.state::member).collect(Collectors.toList()))));
    }

    private JSONObject send(Call call) {
        long uid = call.me().optLong("id");
        int chatType = call.body.optInt("chat_type");
        long to = call.num("chat_id");
        List<Long> receivers;
        if (chatType == kSingleChat) {
            if (call.state.user(to) == null) {
                throw new Fail(Fail.kNotFound, "No such user");
            }
            receivers = List.of(to);
        } else if (chatType == kGroupChat) {
            JSONObject group = call.state.find("groups", to);
            if (!GroupHandler.isMember(group, uid)) {
                throw new Fail(Fail.kNotFound, "You are not in this group");
            }
            receivers = J.ids(group.optJSONArray("members")).stream().filter(id -> id != uid)
                    .collect(Collectors.toList());
        } else if (chatType == kLiveRoomChat) {
            JSONObject live = LiveCastHandler.live(call, to);
            List<Long> members = LiveRoomHandler.members(call, to);
            if (!members.contains(uid) && live.optLong("owner") != uid) {
                throw new Fail(Fail.kNotFound, "You are not in this live room");
            }
            receivers = members.stream().filter(id -> id != uid).collect(Collectors.toList());
        } else {
            throw new Fail(Fail.kBadRequest, "Only one-to-one, group and live room chats are served");
        }
        if (call.str("content").isEmpty()) {
            throw new Fail(Fail.kBadRequest, "The message is empty");
        }
        JSONObject message = J.obj("msgid", call.state.nextId(), "from", uid, "to", to, "chat_type", chatType,
                "mtype", call.body.optInt("mtype"), "content", call.str("content"),
                "ct_mills", call.state.now(), "localid", call.num("localid"), "extra", call.body.opt("extra"));
        call.state.table("messages").add(message);
        for (long receiver : receivers) {
            call.state.push(receiver, kPushMessage,
                    J.obj("msg", J.put(view(message, receiver), "sender", call.state.member(uid))));
        }
        return J.obj("ent", J.obj("msgid", message.optLong("msgid"), "ct_mills", message.optLong("ct_mills")));
    }

    /** Marks the caller's messages of the chat up to msgid read. */
    private JSONObject read(Call call) {
        long uid = call.me().optLong("id");
        long chatId = call.num("chat_id");
        for (JSONObject message : call.state.table("messages")) {
            if (message.optLong("msgid") > call.num("msgid") || !visible(call.state, message, uid)
                    || message.optLong("from") == uid) {
                continue;
            }
            if (message.optInt("chat_type", kSingleChat) == kGroupChat) {
                if (call.body.optInt("chat_type") == kGroupChat && message.optLong("to") == chatId
                        && !J.ids(message.optJSONArray("readers")).contains(uid)) {
                    J.put(message, "readers", (message.has("readers") ? message.optJSONArray("readers") : new JSONArray()).put(uid));
                }
            } else if (call.body.optInt("chat_type", kSingleChat) == kSingleChat
                    && (message.has("channel") ? message.optLong("channel") : message.optLong("from")) == chatId) {
                J.put(message, "read", true);
            }
        }
        return new JSONObject();
    }

    /** The message as the viewer's app reads it. */
    static JSONObject view(JSONObject message, long viewer) {
        long from = message.optLong("from");
        int chatType = message.optInt("chat_type", kSingleChat);
        boolean group = chatType == kGroupChat || chatType == kLiveRoomChat;
        long chatId = group ? message.optLong("to")
                : message.has("channel") ? message.optLong("channel")
                : from == viewer ? message.optLong("to") : from;
        boolean read = from == viewer || (group ? J.ids(message.optJSONArray("readers")).contains(viewer)
                : message.optBoolean("read"));
        JSONObject shown = J.obj("msgid", message.optLong("msgid"), "chat_type", group ? chatType : kSingleChat,
                "chat_id", chatId, "fromid", from, "mtype", message.optInt("mtype"),
                "content", message.opt("content") instanceof JSONObject ? message.opt("content").toString()
                        : message.optString("content"),
                "ct_mills", message.optLong("ct_mills"), "read", read, "extra", message.opt("extra"));
        if (from == viewer && message.has("localid")) {
            J.put(shown, "localid", message.optLong("localid"));
        }
        return shown;
    }
}
