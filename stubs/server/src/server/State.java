package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the server knows, in memory: the tables of the seed file (every array at its top level:
 * users, courses, lessons, messages...) as JSON objects, and what requests add at run time
 * (sessions, SMS codes, captchas, files, push clients and queued pushes). {@link #load()} starts
 * over from the seed. Callers hold the lock of this object.
 *
 * Seed conventions: a user's "password" is kept only as its MD5 hex ("pw", the form the app
 * sends); a lesson's "startIn" (seconds from load) becomes "stamp" (seconds since 1970); a
 * message's "ago" (seconds before load) becomes "ct_mills".
 */
final class State {
    /** An SMS code lives this long (ms). */
    private static final long kCodeLife = 10 * 60 * 1000L;
    private static final int kCodeTries = 5;
    /** 3x5 pixel digits for captcha pictures, rows top down, 3 bits a row. */
    private static final int[] kDigits = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF,
            0x7BCF};

    record Blob(String name, String type, byte[] bytes) {
    }

    record Session(long uid, String secret) {
    }

    private static final class Code {
        final String code;
        final long expires;
        int tries;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final Path seedFile;
    /** http://127.0.0.1:PORT once the server listens: seeded pictures (/files/NAME) are given under it. */
    String baseUrl = "";
    private final SecureRandom random = new SecureRandom();

    JSONObject seed;
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Files served under /files/NAME: seeded resources, uploads, captcha pictures. */
    final Map<String, Blob> files = new HashMap<>();
    /** Push clients by client id: {uid (bound user, 0 for none), ack (last msg_id taken)}. */
    final Map<String, JSONObject> clients = new HashMap<>();
    /** Queued pushes: {msg_id, uid, data (the push as JSON text)}. */
    final List<JSONObject> pushes = new ArrayList<>();
    /** The last device report of each device id. */
    final Map<String, JSONObject> devices = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Integer> smsSent = new HashMap<>();
    /** Open captchas by id: {key (area|phone), text}. */
    private final Map<Long, String[]> captchas = new HashMap<>();
    /** Security tickets: {uid, expires}. */
    private final Map<String, long[]> tickets = new HashMap<>();
    private long nextId;
    /** The msg_id of the last push; kept over reloads, as push clients ack what they took by it. */
    private long lastPushId;
    long loadedAt;

    State(Path seedFile) {
        this.seedFile = seedFile;
        load();
    }

    /** Forgets everything and reads the seed again. */
    void load() {
        try {
            seed = J.parse(Files.readString(seedFile, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("seed " + seedFile.toAbsolutePath(), e);
        }
        for (Map<?, ?> map : List.of(tables, sessions, files, clients, devices, codes, lastCodes, smsSent,
                captchas, tickets)) {
            map.clear();
        }
        pushes.clear();
        loadedAt = System.currentTimeMillis();
        nextId = 0;
        JSONObject fresh = J.copy(seed);
        Iterator<String> keys = fresh.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = fresh.optJSONArray(key);
            if (array != null) {
                List<JSONObject> rows = J.list(array);
                tables.put(key, rows);
                for (JSONObject row : rows) {
                    nextId = Math.max(nextId, Math.max(row.optLong("id"), row.optLong("msgid")));
                }
            }
        }
        for (JSONObject user : table("users")) {
            J.put(user, "pw", md5(user.optString("password")));
            user.remove("password");
        }
        tables.values().forEach(rows -> rows.forEach(this::seededFiles));
        for (JSONObject lesson : table("lessons")) {
            J.put(lesson, "stamp", loadedAt / 1000 + lesson.optLong("startIn"));
        }
        for (JSONObject message : table("messages")) {
            J.put(message, "ct_mills", loadedAt - message.optLong("ago") * 1000);
        }
        JSONObject seedFiles = seed.optJSONObject("files");
        Iterator<String> names = seedFiles == null ? List.<String>of().iterator() : seedFiles.keys();
        while (names.hasNext()) {
            String name = names.next();
            byte[] bytes = String.valueOf(seedFiles.opt(name)).getBytes(StandardCharsets.UTF_8);
            files.put(name, new Blob(name, "application/json; charset=utf-8", bytes));
        }
        // the seed's pictures: the folder files/ beside the seed file
        File[] pictures = seedFile.resolveSibling("files").toFile().listFiles();
        for (File picture : pictures == null ? new File[0] : pictures) {
            try {
                files.put(picture.getName(), new Blob(picture.getName(),
                        picture.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(picture.toPath())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    long nextId() {
        return ++nextId;
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** The rows of a seed table (an empty list, kept, for a new one). */
    List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of the table whose field has the value. */
    List<JSONObject> where(String table, String field, long value) {
        return table(table).stream().filter(row -> row.optLong(field) == value).collect(Collectors.toList());
    }

    JSONObject find(String table, long id) {
        return id == 0 ? null : table(table).stream().filter(row -> row.optLong("id") == id).findFirst().orElse(null);
    }

    JSONObject user(long id) {
        return find("users", id);
    }

    JSONObject userByPhone(String area, String phone) {
        return table("users").stream()
                .filter(u -> phone.equals(u.optString("phone")) && area.equals(u.optString("area").replace("+", "")))
                .findFirst().orElse(null);
    }

    /** What others see of a user (MemberInfo). */
    JSONObject member(long id) {
        JSONObject user = user(id);
        if (user == null) {
            return J.obj("id", id);
        }
        return J.obj("id", id, "name", user.optString("name"), "avatar", user.optString("avatar"),
                "avatar_origin", user.optString("avatar_origin", user.optString("avatar")),
                "cate", user.optInt("cate"), "country", user.optString("country"),
                "gender", user.optInt("gender"), "sign", user.optString("sign"), "ct", user.optLong("ct"));
    }

    /** A tag of the seed's "labels" as the app reads it: {id, name}; null for an unknown id. */
    JSONObject labelOf(long id) {
        JSONObject label = find("labels", id);
        return label == null ? null : J.obj("id", id, "name", label.optString("name"));
    }

    /** A new session of the user; returns its token. */
    String login(long uid) {
        String token = randomHex(16);
        sessions.put(token, new Session(uid, randomHex(8)));
        return token;
    }

    void logoutAll(long uid) {
        sessions.values().removeIf(session -> session.uid() == uid);
    }

    // ---- SMS codes and captchas ----

    /** Sends (keeps) a new 4-digit code for the phone and the code type. */
    void issueCode(String area, String phone, String type) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(area + "|" + phone + "|" + type, new Code(code, now() + kCodeLife));
        lastCodes.put(phone, code);
        smsSent.merge(area + "|" + phone, 1, Integer::sum);
    }

    /** Refuses a wrong or expired code; consume: the code is used up by this request. */
    void checkCode(String area, String phone, String type, String code, boolean consume) {
        String key = area + "|" + phone + "|" + type;
        Code kept = codes.get(key);
        if (kept == null || kept.expires < now()) {
            codes.remove(key);
            throw new Fail(Fail.kWrongCode, "The verification code has expired, please get a new one");
        }
        if (!kept.code.equals(code.trim())) {
            if (++kept.tries >= kCodeTries) {
                codes.remove(key);
            }
            throw new Fail(Fail.kWrongCode, "Wrong verification code");
        }
        if (consume) {
            codes.remove(key);
        }
    }

    String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * Null when the phone may get an SMS now: fewer than "captchaAfter" (seed) sent, or the
     * request solves an open captcha of this phone. Otherwise a new captcha to solve first:
     * {status: 1, captchaid, captchaurl}.
     */
    JSONObject captchaGate(String area, String phone, long captchaId, String text, String baseUrl) {
        String key = area + "|" + phone;
        if (smsSent.getOrDefault(key, 0) < seed.optInt("captchaAfter", 3)) {
            return null;
        }
        String[] open = captchas.remove(captchaId);
        if (open != null && open[0].equals(key) && open[1].equals(text.trim())) {
            return null;
        }
        long id = nextId();
        String answer = String.format("%04d", random.nextInt(10000));
        captchas.put(id, new String[]{key, answer});
        String url = store(new Blob("captcha-" + id + ".png", "image/png", picture(answer)), baseUrl);
        return J.obj("status", 1, "captchaid", id, "captchaurl", url);
    }

    String captchaText(long id) {
        String[] open = captchas.get(id);
        return open == null ? null : open[1];
    }

    String newTicket(long uid) {
        String ticket = randomHex(12);
        tickets.put(ticket, new long[]{uid, now() + kCodeLife});
        return ticket;
    }

    /** Whether the ticket was given to the user and is still valid; consume: it is used up. */
    boolean checkTicket(String ticket, long uid, boolean consume) {
        long[] kept = tickets.get(ticket);
        boolean valid = kept != null && kept[0] == uid && kept[1] >= now();
        if (valid && consume) {
            tickets.remove(ticket);
        }
        return valid;
    }

    // ---- files and pushes ----

    /** A seeded picture (/files/NAME) is given under baseUrl, as an upload is. */
    private void seededFiles(Object value) {
        if (value instanceof JSONObject) {
            JSONObject row = (JSONObject) value;
            for (String key : J.keys(row)) {
                if (row.opt(key) instanceof String && row.optString(key).startsWith("/files/")) {
                    J.put(row, key, baseUrl + row.optString(key));
                } else {
                    seededFiles(row.opt(key));
                }
            }
        } else if (value instanceof JSONArray) {
            J.list((JSONArray) value).forEach(this::seededFiles);
        }
    }

    /** Keeps the file under its name; returns its url. */
    String store(Blob blob, String baseUrl) {
        files.put(blob.name(), blob);
        return baseUrl + "/files/" + blob.name();
    }

    /** Queues a push {type, data} for the user's push clients and wakes their polls. */
    void push(long uid, int type, JSONObject data) {
        pushes.add(J.obj("msg_id", ++lastPushId, "uid", uid, "data", J.obj("type", type, "data", data).toString()));
        notifyAll();
    }

    // ---- helpers ----

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A PNG of the digits, 6 pixels a dot. */
    private static byte[] picture(String digits) {
        int scale = 6;
        BufferedImage image = new BufferedImage((digits.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            int glyph = kDigits[digits.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if ((glyph >> (14 - dot) & 1) == 0) {
                    continue;
                }
                int left = ((i * 4 + 1) + dot % 3) * scale;
                int top = (1 + dot / 3) * scale;
                for (int x = left; x < left + scale; x++) {
                    for (int y = top; y < top + scale; y++) {
                        image.setRGB(x, y, 0x333333);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
