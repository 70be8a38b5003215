package com.obvalia.wallet.wallet.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The wallet's transactions, newest first (/trade/wallet/transaction/list): items {id, title,
 * amount (in cents, negative for money going out), ct (seconds)}.
 */
class TransitionDetailList : QueryList<TransitionDetailList.TransitionDetail>() {

    class TransitionDetail(val id: Long, val title: String, val amount: Long, val time: Long)

    override fun getQueryUrlSuffix(): String {
        return "/trade/wallet/transaction/list"
    }

    override fun parseItem(json: JSONObject): TransitionDetail {
        return TransitionDetail(json.optLong("id"), json.optString("title"), json.optLong("amount"),
            json.optLong("ct"))
    }
}
