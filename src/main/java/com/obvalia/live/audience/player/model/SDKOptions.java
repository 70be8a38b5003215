package com.obvalia.live.audience.player.model;

import com.netease.neliveplayer.proxy.config.NEPlayerConfig;

/**
 * What the player SDK is started with: the viewer's id and the player's private settings.
 */
public class SDKOptions {
    public String thirdUserId;
    public NEPlayerConfig privateConfig;
}
