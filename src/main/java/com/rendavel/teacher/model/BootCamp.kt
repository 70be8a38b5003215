package com.rendavel.teacher.model

import org.json.JSONObject

/**
 * A boot camp of a new teacher (advert types 100 and 200 of the home's advert list): its texts,
 * how many of its modules are done, and the page it opens.
 */
data class BootCamp(
    val bootcamptitle: String,
    val bootcamptext: String,
    val bootcampenter: String,
    val bootcampcomplete: String,
    val modulecompletecount: Int,
    val modulecount: Int,
    val route: String
) {
    companion object {
        /**
         * Null when the advert has no title to show.
         */
        fun parse(json: JSONObject): BootCamp? {
            val title = json.optString("bootcamptitle")
            if (title.isEmpty()) {
                return null
            }
            return BootCamp(
                title,
                json.optString("bootcamptext"),
                json.optString("bootcampenter"),
                json.optString("bootcampcomplete"),
                json.optInt("modulecompletecount"),
                json.optInt("modulecount"),
                json.optString("route")
            )
        }
    }
}
