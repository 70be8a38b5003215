package com.obvalia.image;

import org.json.JSONObject;

/**
 * A picture in a member's album. A list of them may begin with entries that are not pictures:
 * the owner (Photo(owner)) and an empty entry (Photo()).
 *
 * JSON: {"id": 5, "tiny": "thumbnail url", "origin": "original url"}.
 */
public class Photo extends InnerPhoto {
    private static final long serialVersionUID = 1L;

    private long id;
    private MemberInfo owner;

    public Photo() {
    }

    public Photo(MemberInfo owner) {
        this.owner = owner;
    }

    @Override
    public Photo parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            id = json.optLong("id");
        }
        return this;
    }

    public long getId() {
        return id;
    }
}
