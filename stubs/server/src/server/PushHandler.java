package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push gateway (cn.ipalfish.push.client.PushManager) and the binding of a push client to the
 * logged-in user (PushBinder). A poll answers the pushes queued for the client's user after its
 * ack, waiting up to "wait" seconds (at most 20) for one to come; a bind wakes it, and a reset that
 * forgets the client ends it.
 */
final class PushHandler implements Handler {
    private static final long kMaxWait = 20;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/route/installid", call -> {
            String id = call.str("client_id").isEmpty() ? "c" + call.state.nextId() : call.str("client_id");
            J.put(client(call, id), "device", call.str("device"));
            return J.obj("client_id", id);
        });
        routes.put("/route/route", call -> {
            client(call, call.need("client_id"));
            return J.obj("url", "/route/poll");
        });
        routes.put("/route/poll", this::poll);
        routes.put("/push/bind", call -> {
            J.put(client(call, call.need("clientid")), "uid", call.me().optLong("id"));
            // a poll waiting on the client takes the pushes queued for its user now
            call.state.notifyAll();
            return new JSONObject();
        });
        routes.put("/push/unbind", call -> {
            J.put(client(call, call.need("clientid")), "uid", 0);
            return new JSONObject();
        });
    }

    private JSONObject poll(Call call) throws InterruptedException {
        State state = call.state;
        String id = call.need("client_id");
        JSONObject client = client(call, id);
        long ack = Math.max(client.optLong("ack"), call.num("ack"));
        J.put(client, "ack", ack);
        long deadline = state.now() + Math.min(Math.max(call.num("wait"), 0), kMaxWait) * 1000;
        JSONArray msgs = new JSONArray();
        while (true) {
            for (JSONObject push : state.pushes) {
                if (push.optLong("uid") == client.optLong("uid") && client.optLong("uid") != 0
                        && push.optLong("msg_id") > ack) {
                    msgs.put(J.obj("msg_id", push.optLong("msg_id"), "dt", 2, "data", push.optString("data")));
                }
            }
            long left = deadline - state.now();
            if (msgs.length() > 0 || left <= 0 || state.clients.get(id) != client) {
                return J.obj("msgs", msgs);
            }
            state.wait(left);
        }
    }

    /** The push client of that id, known from now on if it was not. */
    private static JSONObject client(Call call, String id) {
        return call.state.clients.computeIfAbsent(id, key -> J.obj("uid", 0, "ack", 0));
    }
}
