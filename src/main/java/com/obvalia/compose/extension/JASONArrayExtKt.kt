/*
 * Adds index-based iteration and search over JSONArray elements, passed untyped to the callback.
 */
package com.obvalia.compose.extension

import org.json.JSONArray

fun JSONArray.forEachItem(handle: (Any?) -> Unit) {
    (0 until length()).forEach {
        handle(this.opt(it))
    }
}

/**
 * Returns the first element the predicate accepts; returns null when none match or the array is
 * empty.
 */
fun JSONArray.findFirst(handle: (Any?) -> Boolean): Any? {
    (0 until length()).forEach {
        if(handle(this.opt(it))) {
            return opt(it)
        }
    }
    return null
}
