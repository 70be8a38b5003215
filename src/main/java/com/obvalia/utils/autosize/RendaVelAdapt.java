package com.obvalia.utils.autosize;

/**
 * Marks a screen that adapts its density itself (RendaVelBaseActivity does so in getResources),
 * so the global AutoSize strategy leaves it alone.
 */
public interface RendaVelAdapt {
}
