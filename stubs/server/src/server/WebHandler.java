package server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web pages and text to speech. /web/page?title=T is a plain HTML page titled T whose script asks
 * the app's bridge for core.info and shows the answer; /aiagentapi/base/aiagent/stream/tts answers
 * the Text it is sent as 16-bit stereo PCM at 16 kHz, one 20 ms tone per character (its pitch from
 * the character), in the reply's "_blob".
 */
final class WebHandler implements Handler {
    private static final int kSampleRate = 16000;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/web/page", this::page);
        routes.put("/aiagentapi/base/aiagent/stream/tts", this::tts);
    }

    private JSONObject page(Call call) {
        String title = call.str("title").isEmpty() ? "Page" : call.str("title");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n"
                + "<body><h1>" + escape(title) + "</h1><p id=\"who\"></p>\n<script>\n"
                + "RendavelBridge.onCallback = function (callId, info) {\n"
                + "  document.getElementById('who').textContent = 'uid ' + info.h_m;\n};\n"
                + "RendavelBridge.onError = function (callId, error) {\n"
                + "  document.getElementById('who').textContent = error.msg;\n};\n"
                + "RendavelBridge.call(JSON.stringify({\"callId\":\"1\",\"module\":\"core\",\"method\":\"info\",\"param\":{}}));\n"
                + "</script></body></html>\n";
        return J.obj("_blob", new State.Blob("page.html", "text/html; charset=utf-8",
                html.getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject tts(Call call) {
        call.me();
        String text = call.str("Text");
        if (text.isEmpty()) {
            throw new Fail(Fail.kInvalid, "No text");
        }
        int perChar = kSampleRate / 50;
        ByteBuffer pcm = ByteBuffer.allocate(text.length() * perChar * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int c = 0; c < text.length(); c++) {
            double hz = 200 + (text.charAt(c) % 64) * 10;
            for (int i = 0; i < perChar; i++) {
                short sample = (short) (Math.sin(2 * Math.PI * hz * i / kSampleRate) * 8000);
                pcm.putShort(sample).putShort(sample);
            }
        }
        return J.obj("_blob", new State.Blob("tts.pcm", "application/octet-stream", pcm.array()));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
