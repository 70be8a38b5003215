/*
 * Holds order screen state in LiveData and fills it from two HTTP requests. One request looks up a
 * single order by id into firstOrder, and the other reads a count into abnormalCount. Each
 * request's listener hands the task to a private handler, which parses the result and sets the
 * LiveData. selectedOrder is set only by callers, through setSelectedOrder.
 */
package com.rendavel.teacher.afterclass.order.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.rendavel.rating.model.Order
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class OrderViewModel : RendaVelViewModel() {
    val firstOrder = MutableLiveData<Order>()
    val selectedOrder = MutableLiveData<Order>()
    val abnormalCount = MutableLiveData<Int>()

    fun setSelectedOrder(currentOrder: Order) {
       selectedOrder.value = currentOrder
    }

    /**
     * The request is tied to the given owner, which may be null. A failed request sets the count
     * to 0 instead of leaving it unchanged, so observers get a value either way.
     */
    fun fetchAbnormalCount(owner: LifecycleOwner?){

        HttpTaskBuilder("/teacherapi/feedback/abnormalrecord/count")
            .addParam("status", 1)
            .setLifecycleOwner(owner)
            .setListener { task: HttpTask -> onAbnormalCountFetched(this, task) }
            .execute()
    }

    /**
     * Tied to the view model's lifeCycleOwner rather than a passed owner; the result arrives in
     * onOrderFetched.
     */
    fun fetchOrder(orderId: Long) {
        HttpTaskBuilder("/order/getmylist/v2")
            .addParam("orderid", orderId)
            .addParam("filt", 0)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task: HttpTask -> onOrderFetched(this, task) }
            .execute()
    }

    // Only takes the order when the response holds exactly one entry
    private fun onOrderFetched(model: OrderViewModel, task: HttpTask) {
        if (task.result.success) {
            val list = task.result.data?.optJSONArray("list")
            if (list != null && list.length()==1) {
                // A failed request, a missing list, or a list of zero or several entries leaves
                // firstOrder untouched, so observers see no update.
                model.firstOrder.setValue(Order().parse(list.getJSONObject(0)))
            }
        }
    }

    private fun onAbnormalCountFetched(model: OrderViewModel, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            // A missing "ent" object gives 0, and a missing "count" key inside it also gives 0
            // through optInt's default.
            model.abnormalCount.value = ent?.optInt("count")?:0
        } else {
            model.abnormalCount.value = 0
        }
    }
}
