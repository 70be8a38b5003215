package com.obvalia.talk.baseservice.coupon;

/** What the caller of the coupon dialog hands in to follow it. */
public interface CouponDialogCallback {
}
