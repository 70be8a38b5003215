package com.obvalia.network.logger;

/**
 * Hears one line for each request the engine makes.
 */
public interface LogManagerListener {
    void onLog(String message);
}
