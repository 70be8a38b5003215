package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads of the logged-in user (multipart forms whose file part is "data"): pictures
 * (/upload/photo answers {tiny, origin}, each {url, uri}) and videos and other files
 * (/upload/video, /upload/file answer url and uri at the top). The file is kept and served under
 * its uri /files/NAME.
 */
final class UploadHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/upload/photo", call -> {
            JSONObject stored = store(call, "photo", ".jpg");
            return J.obj("tiny", stored, "origin", J.copy(stored));
        });
        routes.put("/upload/video", call -> store(call, "video", ".mp4"));
        routes.put("/upload/file", call -> store(call, "file", ""));
    }

    /** Keeps the "data" part under a new name; returns {url, uri}. */
    private static JSONObject store(Call call, String kind, String defaultSuffix) {
        call.me();
        State.Blob data = call.files.get("data");
        if (data == null || data.bytes().length == 0) {
            throw new Fail(Fail.kBadRequest, "data is missing");
        }
        String original = data.name() == null ? "" : data.name();
        int dot = original.lastIndexOf('.');
        String suffix = dot >= 0 ? original.substring(dot) : defaultSuffix;
        String name = kind + "-" + call.state.nextId() + suffix;
        String url = call.state.store(new State.Blob(name, data.type(), data.bytes()), call.baseUrl);
        return J.obj("url", url, "uri", "/files/" + name);
    }
}
