/*
 * Registers two in-memory look-ups: teachers (cate 2) whose sign contains the key, paged with
 * tagline and intro, and the dictionary row matching a word; case ignored.
 */
package server;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Look-ups: teachers by the text of their sign (com.obvalia.search; the key matched ignoring
 * case), and words of the table "dictionary" ({word, phonetic, meaning}; com.alvevel.reading).
 */
final class SearchHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/servicer/search/sign", call -> {
            call.me();
            String key = call.need("key").toLowerCase(Locale.ROOT);
            List<JSONObject> teachers = call.state.table("users").stream()
                    .filter(u -> u.optInt("cate") == 2 && u.optString("sign").toLowerCase(Locale.ROOT).contains(key))
                    .map(u -> {
                        JSONObject profile = u.optJSONObject("profile");
                        JSONObject item = call.state.member(u.optLong("id"));
                        J.put(item, "tagline", profile == null ? "" : profile.optString("tagline"));
                        return J.put(item, "intro", profile == null ? "" : profile.optString("intro"));
                    })
                    .collect(Collectors.toList());
            return call.page(teachers);
        });
        routes.put("/dictionary/query", call -> {
            String word = call.need("q");
            JSONObject entry = call.state.table("dictionary").stream()
                    .filter(w -> w.optString("word").equalsIgnoreCase(word)).findFirst()
                    .orElseThrow(() -> new Fail(Fail.kNotFound, "No such word"));
            return J.obj("ent", J.obj("info", entry));
        });
    }
}
