package com.obvalia.live.common.viewmodel;

/**
 * Handed along with a purchase of a live course by the screens that may send the user to
 * recharge.
 */
public interface OnBuyDirectBroadcastingRecharge {
}
