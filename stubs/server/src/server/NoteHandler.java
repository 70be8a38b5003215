package server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notes (com.obvalia.note) and their comments. A note row (table notes): {id, owner, title,
 * content, media (photos, {tiny, origin} each), playcnt, ct, ut} (seeded rows give "ago", seconds
 * before load, for ct); a comment row (noteComments): {id, note, uid, touid, content, audio,
 * audiolen, ct}. A note goes out as {id, uid, title, content, media, playcnt, replycnt, ct, ut,
 * link}, with its users in ext.users. Only the owner changes or deletes a note; a comment is
 * deleted by its author or the note's owner.
 */
final class NoteHandler implements Handler {
    /** A note that is gone (the app shows the message in place of the note). */
    static final int kNoteGone = 2;

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/note/list", this::list);
        routes.put("/ugc/note/get", call -> {
            call.me();
            return answer(call, note(call, call.num("id")));
        });
        routes.put("/ugc/note/add", this::add);
        routes.put("/ugc/note/update", this::update);
        routes.put("/ugc/note/del", this::delete);
        routes.put("/ugc/note/play/add", call -> {
            call.me();
            JSONObject note = note(call, call.num("id"));
            J.put(note, "playcnt", note.optInt("playcnt") + 1);
            return new JSONObject();
        });
        routes.put("/ugc/note/comment/get", this::comments);
        routes.put("/ugc/note/comment/add", this::addComment);
        routes.put("/ugc/note/comment/del", this::deleteComment);
    }

    /** One user's notes, newest first. */
    private JSONObject list(Call call) {
        call.me();
        long uid = call.num("uid");
        List<JSONObject> rows = call.state.where("notes", "owner", uid).stream()
                .sorted(Comparator.comparingLong((JSONObject n) -> ct(call, n)).reversed()
                        .thenComparing(Comparator.comparingLong((JSONObject n) -> n.optLong("id")).reversed()))
                .map(n -> out(call, n))
                .collect(Collectors.toList());
        JSONObject answer = call.page(rows);
        J.put(answer, "ext", J.obj("users", users(call, List.of(uid))));
        return answer;
    }

    private JSONObject add(Call call) {
        long me = call.me().optLong("id");
        String title = call.need("title");
        String content = call.need("content");
        long now = call.state.now() / 1000;
        JSONObject note = J.obj("id", call.state.nextId(), "owner", me, "title", title, "content", content,
                "media", media(call), "playcnt", 0, "ct", now, "ut", now);
        call.state.table("notes").add(note);
        return answer(call, note);
    }

    private JSONObject update(Call call) {
        JSONObject note = own(call, call.num("id"));
        J.put(note, "title", call.need("title"));
        J.put(note, "content", call.need("content"));
        J.put(note, "media", media(call));
        J.put(note, "ut", call.state.now() / 1000);
        return answer(call, note);
    }

    private JSONObject delete(Call call) {
        JSONObject note = own(call, call.num("id"));
        call.state.table("notes").remove(note);
        call.state.table("noteComments").removeIf(c -> c.optLong("note") == note.optLong("id"));
        return new JSONObject();
    }

    /** A note's comments, newest first. */
    private JSONObject comments(Call call) {
        call.me();
        JSONObject note = note(call, call.num("oid"));
        return call.commentPage(comments(call, note.optLong("id")), c -> ct(call, c), c -> comment(call, c));
    }

    /** A comment (text or voice), maybe answering another ("refid"); answers it in ent. */
    private JSONObject addComment(Call call) {
        long me = call.me().optLong("id");
        JSONObject note = note(call, call.num("oid"));
        String content = call.str("content");
        String audio = call.str("audio");
        if (content.isEmpty() && audio.isEmpty()) {
            throw new Fail(Fail.kBadRequest, "The comment is empty");
        }
        long toUid = 0;
        if (call.num("refid") != 0) {
            JSONObject answered = call.state.find("noteComments", call.num("refid"));
            if (answered == null || answered.optLong("note") != note.optLong("id")) {
                throw new Fail(Fail.kNotFound, "The comment answered is gone");
            }
            toUid = answered.optLong("uid");
        }
        JSONObject row = J.obj("id", call.state.nextId(), "note", note.optLong("id"), "uid", me, "touid", toUid,
                "content", content, "audio", audio, "audiolen", call.num("audiolen"),
                "ct", call.state.now() / 1000);
        call.state.table("noteComments").add(row);
        List<Long> ids = toUid == 0 ? List.of(me) : List.of(me, toUid);
        return J.obj("ent", comment(call, row), "ext", J.obj("users", users(call, ids)));
    }

    private JSONObject deleteComment(Call call) {
        long me = call.me().optLong("id");
        JSONObject note = note(call, call.num("oid"));
        JSONObject row = call.state.find("noteComments", call.num("id"));
        if (row == null || row.optLong("note") != note.optLong("id")) {
            throw new Fail(Fail.kNotFound, "This comment does not exist");
        }
        if (row.optLong("uid") != me && note.optLong("owner") != me) {
            throw new Fail(Fail.kInvalid, "You can only delete your own comments");
        }
        call.state.table("noteComments").remove(row);
        return new JSONObject();
    }

    // ---- helpers ----

    private static JSONObject note(Call call, long id) {
        JSONObject note = call.state.find("notes", id);
        if (note == null) {
            throw new Fail(kNoteGone, "This note has been deleted");
        }
        return note;
    }

    /** The note, if the token's user owns it. */
    private static JSONObject own(Call call, long id) {
        long me = call.me().optLong("id");
        JSONObject note = note(call, id);
        if (note.optLong("owner") != me) {
            throw new Fail(Fail.kInvalid, "This is not your note");
        }
        return note;
    }

    private static JSONArray media(Call call) {
        JSONArray media = call.body.optJSONArray("media");
        if (media == null) {
            return new JSONArray();
        }
        if (media.length() > 9) {
            throw new Fail(Fail.kBadRequest, "A note holds at most 9 pictures");
        }
        return media;
    }

    private static List<JSONObject> comments(Call call, long noteId) {
        return call.state.where("noteComments", "note", noteId);
    }

    /** Creation time in seconds; a seeded row counts back "ago" seconds from load. */
    private static long ct(Call call, JSONObject row) {
        return row.has("ct") ? row.optLong("ct") : call.state.loadedAt / 1000 - row.optLong("ago");
    }

    private static JSONObject out(Call call, JSONObject note) {
        long id = note.optLong("id");
        long ct = ct(call, note);
        JSONObject owner = call.state.member(note.optLong("owner"));
        JSONObject link = J.obj("title", note.optString("title"), "desc", note.optString("content"),
                "avatar", owner.optString("avatar"), "route", "/note/activity/detail?note_id=" + id);
        return J.obj("id", id, "uid", note.optLong("owner"), "title", note.optString("title"),
                "content", note.optString("content"), "media", note.optJSONArray("media") == null
                        ? new JSONArray() : note.optJSONArray("media"),
                "playcnt", note.optInt("playcnt"), "replycnt", comments(call, id).size(),
                "ct", ct, "ut", note.has("ut") ? note.optLong("ut") : ct, "link", link);
    }

    private static JSONObject comment(Call call, JSONObject row) {
        return J.obj("id", row.optLong("id"), "uid", row.optLong("uid"), "touid", row.optLong("touid"),
                "content", row.optString("content"), "audio", row.optString("audio"),
                "audiolen", row.optInt("audiolen"), "ct", ct(call, row));
    }

    private static JSONObject answer(Call call, JSONObject note) {
        return J.obj("ent", J.obj("info", out(call, note)),
                "ext", J.obj("users", users(call, List.of(note.optLong("owner")))));
    }

    private static JSONArray users(Call call, List<Long> ids) {
        JSONArray users = new JSONArray();
        for (long id : ids) {
            users.put(call.state.member(id));
        }
        return users;
    }
}
