package com.alvevel.reading.product.model

import org.json.JSONObject

/**
 * A word the dictionary found: the "info" of the answer as it came.
 */
class DictionaryQueryResult {
    var info: JSONObject? = null

    fun parse(json: JSONObject?): DictionaryQueryResult {
        info = json
        return this
    }
}
