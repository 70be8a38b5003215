package com.obvalia.talk.profile.account;

/** The profile of the logged-in user, loaded from the server. */
public interface IAccountProfile {

    interface OnProfileUpdateListener {
        void onProfileUpdate();
    }

    /** The money left in the user's account. */
    double getBalance();

    /** Loads the profile again; the listeners hear when it arrived. */
    void refresh();

    void registerOnProfileUpdateListener(OnProfileUpdateListener listener);

    void unregisterOnProfileUpdateListener(OnProfileUpdateListener listener);
}
