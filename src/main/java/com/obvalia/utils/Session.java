package com.obvalia.utils;

/**
 * The app session: one per process, identified by the time the process loaded this class.
 */
public final class Session {
    private static final long ID = System.currentTimeMillis();

    private Session() {
    }

    public static long getId() {
        return ID;
    }
}
