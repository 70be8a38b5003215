/*
 * Loads the order deadline list for an ssid from the deadline endpoint and keeps it in a
 * process-wide map keyed by ssid. fetchDeadline answers from the map when it can. Otherwise it
 * sends a request bound to the context's lifecycle, and the request's listener hands the result to
 * onDeadlineResponse. clearCache empties the map so the next fetch goes to the network.
 */
package com.obvalia.course.buy.operation

import android.content.Context
import androidx.databinding.ObservableArrayList
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object OrderDeadlineOperation {
    //key ssid,value deadline
    val deadlineCache = mutableMapOf<String, ObservableArrayList<OrderDealine>>()

    fun clearCache() {
        deadlineCache.clear()
    }

    fun fetchDeadline(context: Context, ssid: String,kid:Long,k12grade:Int, onGetDeadine: (List<OrderDealine>?) -> Unit) {
        // A cache hit ignores kid and k12grade and calls back at once, before returning.
        if (deadlineCache.containsKey(ssid)) {
            onGetDeadine(deadlineCache[ssid])
            return
        }

        HttpTaskBuilder("/ugc/curriculum/order/deadline")
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .addParam("ssid", ssid)
                .addParam("kid", kid)
                .addParam("k12grade", k12grade)
                .setListener {
                    onDeadlineResponse(onGetDeadine, ssid, it)
                }.execute()
    }

    private fun onDeadlineResponse(onGetDeadine: (List<OrderDealine>?) -> Unit, ssid: String, it: HttpTask) {
        if (it.result.success) {

            val deadlines = OrderDealine.parse(it.result.data)
            // only non-empty results are cached
            if (deadlines.isNotEmpty()) {
                deadlineCache.put(ssid, deadlines)
            }

            onGetDeadine(deadlines)
        } else {
            onGetDeadine(null)
        }
    }
}
