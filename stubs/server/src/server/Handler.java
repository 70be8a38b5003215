package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * One area of the API (accounts, config, chat...): puts a route for each path it answers into
 * the server's registry.
 */
interface Handler {

    /**
     * Answers one request from the request and the state. The fields returned become the reply,
     * with "ret": true added; a {@link Fail} thrown becomes the failure reply. Routes run one at a
     * time, holding the state's lock.
     */
    interface Route {
        JSONObject answer(Call call) throws Exception;
    }

    void register(Map<String, Route> routes);
}
