package com.rendavel.freetalk.model

import android.os.SystemClock

/**
 * States of a call session. [timeout] is how long, in milliseconds, a session may stay in the
 * state before it is closed as timed out; 0 means no deadline (closed, and connected, which is
 * kept alive by the room ticks instead).
 */
enum class SessionStatus(val timeout: Long) {
    kClosed(0L),
    kSendingCall(30_000L),
    kWaitingCallAnswer(60_000L),
    kReceivedCall(60_000L),
    kConnecting(30_000L),
    kReconnecting(60_000L),
    kConnected(0L);

    /** Monotonic time when the session last entered this state. */
    private var startTime = 0L

    /** True once the state has lasted its whole timeout; never true for a state without one. */
    val isTimeout: Boolean
        get() = timeout > 0L && SystemClock.elapsedRealtime() - startTime >= timeout

    /** Marks the moment a session enters this state, from which [isTimeout] counts. */
    fun setStartTime() {
        startTime = SystemClock.elapsedRealtime()
    }
}
