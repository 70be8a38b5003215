/*
 * Maps the server's pronunciation-test number to a state by its position among the constants.
 */
package com.obvalia.talk.profile.account;

/** The teacher's pronunciation test. */
public enum PronounceTestState {
    DoNotShow,
    WaitingRecord,
    WaitingReview,
    ReviewPass,
    ReviewFail;

    public static PronounceTestState fromValue(int value) {
        // For example, 2 gives WaitingReview, while 0, 5 or -1 give DoNotShow.
        return value > 0 && value < values().length ? values()[value] : DoNotShow;
    }
}
