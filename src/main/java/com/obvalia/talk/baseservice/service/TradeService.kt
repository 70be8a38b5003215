package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

/** Purchases, at "/course/service/update/purchase/info". */
interface TradeService : IProvider {
    /** Sets the level (and teacher) of a purchase; result gets whether the server took it. */
    fun updatePurchaseInfo(
        purchaseId: Long, courseId: Long, purchaseType: Int, courseType: Int, levelId: Long,
        servicerId: Long, result: (Boolean) -> Unit
    )
}
