/*
 * Callback reporting a new live count as a plain int.
 */
package com.obvalia.live.common.roombase.model;

public interface OnLiveCountUpdateListener {
    void onLiveCountUpdate(int count);
}
