package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * RTC paths the engines' jobs call: the client's supported SDKs (CallOperation.reportClientSupport,
 * after each login) and the upload of zipped SDK logs (SdkLogUploadHelper through UploadLogFile).
 */
final class RtcHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        // The endpoint {ver, sdks: [{name, version, video}]} is kept on the user, for a call to
        // pick an SDK both sides have.
        routes.put("/rtc/clientsupport", call -> {
            JSONObject endpoint = call.body.optJSONObject("endpoint");
            if (endpoint == null || endpoint.optJSONArray("sdks") == null) {
                throw new Fail(Fail.kBadRequest, "endpoint is missing");
            }
            J.put(call.me(), "endpoint", endpoint);
            return new JSONObject();
        });
        // The file is kept under its own name, served back at the returned url.
        routes.put("/upload/log", call -> {
            State.Blob data = call.files.get("data");
            if (data == null) {
                throw new Fail(Fail.kBadRequest, "data is missing");
            }
            String name = call.need("filename");
            String url = call.state.store(new State.Blob(name, data.type(), data.bytes()), call.baseUrl);
            return J.obj("url", url);
        });
    }
}
