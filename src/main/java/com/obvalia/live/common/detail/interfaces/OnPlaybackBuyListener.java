/*
 * Callbacks reporting the outcome of buying a playback, keyed by video order number.
 */
package com.obvalia.live.common.detail.interfaces;

public interface OnPlaybackBuyListener {

    void onPlaybackBought(long videoOrder);

    void onPlaybackBuyFailed(long videoOrder, String msg);

    void onPlaybackBuyCanceled(long videoOrder, String msg);

}
