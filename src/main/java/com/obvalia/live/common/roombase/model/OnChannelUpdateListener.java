/*
 * Callback with a changed Channel and an isEnter flag from the caller.
 */
package com.obvalia.live.common.roombase.model;

import com.obvalia.live.common.model.Channel;

public interface OnChannelUpdateListener {
    void onChannelChanged(Channel channel, boolean isEnter);
}
