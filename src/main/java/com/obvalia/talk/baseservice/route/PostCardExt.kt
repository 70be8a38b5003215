/*
 * Copies each entry of a Param into an ARouter Postcard as a typed extra. Each value is tested
 * against a fixed chain of types, and the first match picks the with-call. Null values, and values
 * that fit none of the listed types, are skipped without error.
 */
package com.obvalia.talk.baseservice.route

import com.alibaba.android.arouter.facade.Postcard
import com.obvalia.log.Param
import java.io.Serializable

/**
 * 将参数按类型写入 Postcard
 *
 * @param params 要写入的参数
 */
fun Postcard.applyParams(params: Param) {
    val map = params.map
    for (key in map.keys) {
        val value = map[key]
        if (value is Boolean) {
            withBoolean(key, value)
            continue
        }

        if (value is Byte) {
            withByte(key, value)
            continue
        }

        if (value is Char) {
            withChar(key, value)
            continue
        }

        if (value is Short) {
            withShort(key, value)
            continue
        }

        if (value is Int) {
            withInt(key, value)
            continue
        }

        if (value is Float) {
            withFloat(key, value)
            continue
        }

        if (value is Double) {
            withDouble(key, value)
            continue
        }

        if (value is Long) {
            withLong(key, value)
            continue
        }

        if (value is String) {
            withString(key, value)
            continue
        }

        // String is tested before CharSequence, and both before Serializable, because a String is
        // also both. Moving Serializable higher would send strings and boxed numbers through
        // withSerializable.
        if (value is CharSequence) {
            withCharSequence(key, value)
            continue
        }

        if (value is Serializable) {
            withSerializable(key, value)
            continue
        }
    }
}
