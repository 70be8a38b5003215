package com.obvalia.talk.baseservice.coupon;

/** What a coupon is spent on. */
public enum TradeCouponType {
    BUY_LIVE_CAST,
    BUY_LIVE_CAST_PLAYBACK
}
