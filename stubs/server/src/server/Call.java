package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request: its path, its body (a JSON object, or the text parts of a multipart form with its
 * file parts apart), who sent it (the body's "token") and the state it reads and changes.
 */
final class Call {
    private static final Pattern kName = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern kFileName = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern kType = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    final String path;
    final JSONObject body;
    /** The file parts of a multipart form, by part name. */
    final Map<String, State.Blob> files;
    final State state;
    /** http://127.0.0.1:PORT, for the urls the answers give. */
    final String baseUrl;
    final String remoteIp;

    private Call(String path, JSONObject body, Map<String, State.Blob> files, State state,
                 String baseUrl, String remoteIp) {
        this.path = path;
        this.body = body;
        this.files = files;
        this.state = state;
        this.baseUrl = baseUrl;
        this.remoteIp = remoteIp;
    }

    static Call read(HttpExchange exchange, State state, String baseUrl) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject body = new JSONObject();
        Map<String, State.Blob> files = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            readParts(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, files);
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body = J.parse(text);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                J.put(body, pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return new Call(exchange.getRequestURI().getPath(), body, files, state, baseUrl,
                exchange.getRemoteAddress().getAddress().getHostAddress());
    }

    /** The text value, "" when missing or null. */
    String str(String key) {
        Object value = body.opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value).trim();
    }

    /** The text value; a missing or empty one is refused. */
    String need(String key) {
        String value = str(key);
        if (value.isEmpty()) {
            throw new Fail(Fail.kBadRequest, key + " is missing");
        }
        return value;
    }

    long num(String key) {
        return body.optLong(key);
    }

    /** The phone's country calling code, without "+". */
    String area() {
        return need("area").replace("+", "");
    }

    String token() {
        return str("token");
    }

    /** The user of the request's token, 0 for none. */
    long uid() {
        State.Session session = state.sessions.get(token());
        return session == null ? 0 : session.uid();
    }

    /** The user of the request's token; without one the request is refused with 401. */
    JSONObject me() {
        JSONObject user = state.user(uid());
        if (user == null) {
            throw new Fail(Fail.kTokenInvalid, "Your login has expired, please log in again");
        }
        return user;
    }

    /**
     * One page of rows for a paged list (QueryList): the request's "offset" (0 at a refresh) and
     * "limit" (default 20) give ent {items, more, offset (where the next page starts)}.
     */
    JSONObject page(List<JSONObject> rows) {
        int offset = (int) Math.max(0, Math.min(num("offset"), rows.size()));
        int end = (int) Math.min(rows.size(), offset + (body.has("limit") ? Math.max(1, num("limit")) : 20));
        return J.obj("ent", J.obj("items", J.arr(rows.subList(offset, end)), "more", end < rows.size(),
                "offset", end));
    }

    /**
     * One page of comments, newest (by ct, then id) first, each as out gives it, with ext.users
     * holding their writers and those they answer (touid).
     */
    JSONObject commentPage(List<JSONObject> rows, ToLongFunction<JSONObject> ct, UnaryOperator<JSONObject> out) {
        List<JSONObject> comments = new ArrayList<>(rows);
        comments.sort(Comparator.comparingLong(ct).reversed()
                .thenComparing(Comparator.comparingLong((JSONObject c) -> c.optLong("id")).reversed()));
        comments.replaceAll(out);
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (JSONObject c : comments) {
            ids.add(c.optLong("uid"));
            if (c.optLong("touid") != 0) {
                ids.add(c.optLong("touid"));
            }
        }
        JSONArray users = new JSONArray();
        for (long id : ids) {
            users.put(state.member(id));
        }
        JSONObject answer = page(comments);
        J.put(answer, "ext", J.obj("users", users));
        return answer;
    }

    private static void readParts(byte[] raw, String boundary, JSONObject fields,
                                  Map<String, State.Blob> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(raw, delimiter, start);
            int contentStart = indexOf(raw, headEnd, start);
            if (next < 0 || contentStart < 0 || contentStart > next) {
                return;
            }
            String head = new String(raw, start, contentStart - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, contentStart + headEnd.length, next - 2);
            Matcher name = kName.matcher(head);
            Matcher fileName = kFileName.matcher(head);
            Matcher type = kType.matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    files.put(name.group(1), new State.Blob(fileName.group(1),
                            type.find() ? type.group(1).trim() : "application/octet-stream", content));
                } else {
                    J.put(fields, name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
