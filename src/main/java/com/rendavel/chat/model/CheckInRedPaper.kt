/*
 * Holds one check-in red paper's id, texts, giver, amounts, counts and opened flag. parse fills it
 * from a server JSON object, copy duplicates another instance field by field, and toJson writes it
 * back out. Most fields have private setters, so outside code changes them only through parse and
 * copy, while mContent and mOpened stay publicly writable.
 */
package com.rendavel.chat.model

import org.json.JSONObject
import java.io.Serializable

class CheckInRedPaper: Serializable {

    var mId: Long = 0
        private set

    var mTile: String = ""
        private set

    var mDescription: String = ""
        private set

    var mContent: String = ""

    var mGiver: Long = 0
        private set

    var mLeftAmount: Long = 0
        private set

    var mTotalAmount: Long = 0
        private set

    var mMyAmount: Long = 0
        private set

    var mRedPaperCount: Int = 0
        private set

    var mOpenedCount: Int = 0
        private set

    var mOpened = false

    /**
     * Overwrites every field with the other instance's values; a null argument leaves this object
     * unchanged.
     */
    fun copy(redPaper: CheckInRedPaper?) {
        if (redPaper == null) {
            return
        }
        mId = redPaper.mId
        mTile = redPaper.mTile
        mDescription = redPaper.mDescription
        mContent = redPaper.mContent
        mGiver = redPaper.mGiver
        mTotalAmount = redPaper.mTotalAmount
        mLeftAmount = redPaper.mLeftAmount
        mMyAmount = redPaper.mMyAmount
        mRedPaperCount = redPaper.mRedPaperCount
        mOpenedCount = redPaper.mOpenedCount
        mOpened = redPaper.mOpened
    }

    /**
     * Each opt call returns its default (empty string, 0 or false) for a missing key, and a null
     * object resets every field to those defaults. It returns this, so a new instance can be built
     * and parsed in one expression.
     */
    fun parse(jsonObject: JSONObject?) : CheckInRedPaper {
        mTile = jsonObject?.optString("title") ?: ""
        mDescription = jsonObject?.optString("desc") ?: ""
        mContent = jsonObject?.optString("content") ?: ""
        mId = jsonObject?.optLong("id") ?: 0
        mGiver = jsonObject?.optLong("giver") ?: 0
        mTotalAmount = jsonObject?.optLong("deno") ?: 0
        mLeftAmount = jsonObject?.optLong("balance") ?: 0
        mMyAmount = jsonObject?.optLong("amount") ?: 0
        mRedPaperCount = jsonObject?.optInt("partcn") ?: 0
        mOpenedCount = jsonObject?.optInt("grabcn") ?: 0
        mOpened = jsonObject?.optBoolean("opened") ?: false
        return this
    }

    /**
     * Uses the same keys parse reads, except that mDescription ("desc") is not written, so parsing
     * this output leaves the description empty.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("id", mId)
        json.put("title", mTile)
        json.put("giver", mGiver)
        json.put("amount", mMyAmount)
        json.put("balance", mLeftAmount)
        json.put("grabcn", mOpenedCount)
        json.put("deno", mTotalAmount)
        json.put("partcn", mRedPaperCount)
        json.put("opened", mOpened)
        json.put("content", mContent)
        return json
    }
}
