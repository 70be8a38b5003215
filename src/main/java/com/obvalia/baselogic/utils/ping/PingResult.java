package com.obvalia.baselogic.utils.ping;

/**
 * The outcome of pinging one address: round-trip times in milliseconds over the answered probes,
 * the share of probes lost (0 to 1), and the error when the address could not be pinged at all.
 */
public class PingResult {

    public String address;

    public double minTime;

    public double avgTime;

    public double maxTime;

    /**
     * The latest round-trip time, in milliseconds.
     */
    public double pingTime;

    public double lossRate;

    public boolean isReachable;

    /**
     * 0, or an error code when the address could not be pinged (1: unknown host, 2: other).
     */
    public int errorCode;

    public String errorMessage;

    public PingResult(String address) {
        this.address = address;
    }
}
