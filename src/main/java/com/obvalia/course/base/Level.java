package com.obvalia.course.base;

import java.io.Serializable;

/**
 * One level of an official course, as a level picker hands it back.
 */
public class Level implements Serializable {
    private long id;

    public long getId() {
        return id;
    }
}
