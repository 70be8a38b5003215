package com.rendavel.onlineclass.utils;

/**
 * The classroom screens' map of views and per-user values, keyed by user id: a plain
 * java.util.HashMap under the classroom's own name.
 */
public class HashMap<K, V> extends java.util.HashMap<K, V> {
}
