// Stand-in for the NetEase live player SDK's configuration (com.netease.neliveplayer).
package com.netease.neliveplayer.proxy.config;

/** The player's private settings; the app sets none. */
public class NEPlayerConfig {
}
