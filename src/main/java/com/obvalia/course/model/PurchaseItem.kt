package com.obvalia.course.model

/**
 * A row of the purchased-courses list: a purchase (a CoursePurchase) or a group buy (a
 * GroupBuyInfo). A purchase's deadlines start folded.
 */
class PurchaseItem(val type: PurchaseType, private val item: Any) {
    enum class PurchaseType {
        kGroupBuy, kPurchase
    }

    var isFold = true

    fun getObject(): Any = item
}
