package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * The classroom (com.rendavel.classroom): an AI-class audio recording is kept among the files
 * (part "data", its name from "filename") and its url given back.
 */
final class ClassroomHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/upload/multiroom/audio", this::uploadAudio);
    }

    private JSONObject uploadAudio(Call call) {
        call.me();
        State.Blob data = call.files.get("data");
        if (data == null || data.bytes().length == 0) {
            throw new Fail(Fail.kBadRequest, "data is missing");
        }
        String name = "multiroom-" + call.state.nextId() + "-" + call.need("filename");
        return J.obj("url", call.state.store(new State.Blob(name, data.type(), data.bytes()), call.baseUrl));
    }
}
