package com.alvevel.reading.book.model

import org.json.JSONObject
import java.io.Serializable

/**
 * A picture book: its id and whether its pages are shown landscape (orientation 1) or portrait.
 */
class PictureBook(val bookId: Long, val orientation: Int) : Serializable {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): PictureBook {
            return PictureBook(json.optLong("bookid"), json.optInt("orientation"))
        }
    }
}
