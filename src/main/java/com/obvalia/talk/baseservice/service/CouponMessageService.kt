package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

/** Coupon messages, at "/pay/service/coupon/message". */
interface CouponMessageService : IProvider {
    /** Starts listening for coupon messages. */
    fun start()

    /** Asks the server for the coupon message to show. */
    fun requestCouponMessage()

    fun release()
}
