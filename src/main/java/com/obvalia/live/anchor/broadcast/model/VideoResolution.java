package com.obvalia.live.anchor.broadcast.model;

/**
 * The picture sizes the anchor can stream in.
 */
public enum VideoResolution {
    kResolutionFluent, kResolutionHd, kResolutionSD
}
