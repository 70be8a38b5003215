/*
 * Contract for the provider, found through its route, with one call that shows the coupon dialog
 * for an item about to be bought.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback
import com.obvalia.talk.baseservice.coupon.TradeCouponType

/** The coupon picker before a purchase, at "/pay/sercive/coupon/dialog". */
interface CouponDialogService : IProvider {
    /**
     * title, price and id describe the item to be paid for, and type is its trade coupon type.
     */
    fun showCouponDialog(
        activity: Activity, title: String, price: Float, playback: Boolean, id: Long,
        type: TradeCouponType, callback: CouponDialogCallback
    )
}
