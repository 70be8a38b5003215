/*
 * An immutable category value: both fields are set once in the constructor and only read
 * afterwards, and it is Serializable with a fixed version id.
 */
package com.obvalia.live.common.model;

import java.io.Serializable;

/**
 * A category of live courses: {"id", "title"}.
 */
public class DirectBroadcastingCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String title;

    public DirectBroadcastingCategory(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
