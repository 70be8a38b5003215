package com.rendavel.teacher.afterclass.order.model

import com.obvalia.talk.baseservice.query.QueryList
import com.rendavel.rating.model.Order
import org.json.JSONObject

/**
 * The teacher's orders, newest first. Filter 1 keeps the orders whose after-class advice is still
 * to give, filter 0 all of them; an owner id other than 0 asks for that teacher's orders.
 */
class MyOrderList @JvmOverloads constructor(private val filter: Int, private val ownerId: Long = 0) : QueryList<Order>() {

    override fun getQueryUrlSuffix(): String = "/order/getmylist/v2"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("filt", filter)
        if (ownerId > 0) {
            body.put("owner", ownerId)
        }
    }

    override fun parseItem(json: JSONObject): Order = Order().parse(json)

    fun removeOrder(order: Order) {
        if (mItems.removeAll { it.id() == order.id() }) {
            notifyListUpdate()
        }
    }

    /**
     * Puts the fetched order in place of the listed one. When the order no longer belongs to this
     * list (its advice is given, in the list of filter 1), [onRemove] gets its position instead,
     * to take it out.
     */
    fun updateOrder(filter: Int, order: Order?, onRemove: (Int) -> Unit) {
        order ?: return
        val position = mItems.indexOfFirst { it.id() == order.id() }
        if (position < 0) {
            return
        }
        if (filter == 1 && order.isReporterTreated) {
            onRemove(position)
        } else {
            mItems[position] = order
            notifyListUpdate()
        }
    }
}
