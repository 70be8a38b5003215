/*
 * Holds the signed-in student's profile as the last JSON object the server returned, in one shared
 * instance. refresh sends the request, and on a successful reply with data it swaps in the new
 * object and tells every registered listener. The getters read fields from whichever object is
 * current.
 */
package com.obvalia.talk.profile.account;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in student's own profile. refresh() loads it from /profile/student/self/get:
 * {balance, birthday, ename, notecnt}.
 */
public class CustomerAccountProfile implements IAccountProfile {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final CustomerAccountProfile instance = new CustomerAccountProfile();

    /**
     * Copy-on-write lets a listener unregister during the notify loop without breaking the loop.
     */
    private final List<OnProfileUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts empty, so before the first good refresh every getter gives its default.
     */
    private JSONObject info = new JSONObject();

    public static CustomerAccountProfile getInstance() {
        return instance;
    }

    @Override
    public void refresh() {
        new HttpTaskBuilder("/profile/student/self/get")
                .setListener(task -> {
                    // A failed reply, or one with no data, keeps the old profile and tells no one.
                    if (task.result.success && task.result.data != null) {
                        info = task.result.data;
                        for (OnProfileUpdateListener listener : listeners) {
                            listener.onProfileUpdate();
                        }
                    }
                })
                .execute();
    }

    @Override
    public void registerOnProfileUpdateListener(OnProfileUpdateListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterOnProfileUpdateListener(OnProfileUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public double getBalance() {
        // 0 when the balance is missing or not a number.
        return info.optDouble("balance", 0);
    }

    /** Seconds since 1970; 0 when not given. */
    public long getBirthday() {
        return info.optLong("birthday");
    }

    public String getEnglishName() {
        // An empty string when the field is missing.
        return info.optString("ename");
    }

    public int getNoteCount() {
        // 0 when the count is missing or not a number.
        return info.optInt("notecnt");
    }
}
