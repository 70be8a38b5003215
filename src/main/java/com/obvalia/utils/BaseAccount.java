package com.obvalia.utils;

/**
 * The account as the utility layer sees it: who is logged in and with which token.
 */
public interface BaseAccount {
    long getUserId();

    String getToken();

    /**
     * Told when the logged-in user changes.
     */
    interface OnUserChangedListener {
        void onUserChanged();
    }
}
