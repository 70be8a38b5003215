/*
 * Tracks whom the user follows and sends follow and unfollow requests. The map holds the last
 * state the server confirmed, or that a caller recorded through setFollowed. follow and
 * toggleFollow both go through request, which posts the member's uid to the add or cancel
 * endpoint. On success it first updates the map, then tells every registered change listener, then
 * the caller's own listener. On failure only the caller's listener hears of it, and the map stays
 * as it was.
 */
package com.obvalia.talk.profile.follow;

import android.content.Context;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whom the user follows: what is known of it, and following / unfollowing through
 * /profile/follow/add and /profile/follow/cancel {uid}.
 */
public class FollowManager {

    /** Told when the user followed or unfollowed someone. */
    public interface OnFollowChangedListener {
        /**
         * follow is true when the member was followed and false when unfollowed.
         */
        void onFollowChanged(long memberId, boolean follow);
    }

    /** The outcome of one follow or unfollow request. */
    public interface OnFollowResultListener {
        /**
         * follow is the action that was tried; errorMessage comes from the request result.
         */
        void onFollowFailed(long memberId, boolean follow, String errorMessage);

        void onFollowSuccess(long memberId, boolean follow);
    }

    /**
     * One shared instance, so every caller sees the same follow states and listeners.
     */
    private static final FollowManager instance = new FollowManager();

    /**
     * A member missing from the map has no known state, and isFollowed treats that as not
     * followed.
     */
    private final Map<Long, Boolean> followed = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list lets request walk the listeners while one of them adds or removes a
     * listener.
     */
    private final List<OnFollowChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static FollowManager getInstance() {
        return instance;
    }

    public boolean isFollowed(long memberId) {
        // The boxed value can be null for an unknown member, so it is checked before unboxing.
        Boolean state = followed.get(memberId);
        return state != null && state;
    }

    /** Records what the server said about following a member. */
    public void setFollowed(long memberId, boolean follow) {
        // Overwrites any earlier state; request calls this only after the server confirmed the
        // change.
        followed.put(memberId, follow);
    }

    public void follow(Context context, long memberId, OnFollowResultListener listener) {
        // Always asks to follow, even when the map already says the member is followed.
        request(memberId, true, listener);
    }

    /** Unfollows a followed member, follows any other. */
    public void toggleFollow(Context context, long memberId, OnFollowResultListener listener) {
        // Chooses the action from the cached state: a followed member gets a cancel request, and
        // an unknown or unfollowed one gets an add request.
        request(memberId, !isFollowed(memberId), listener);
    }

    public void addOnFollowChangedListener(OnFollowChangedListener listener) {
        // A listener already in the list is not added again, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnFollowChangedListener(OnFollowChangedListener listener) {
        listeners.remove(listener);
    }

    private void request(final long memberId, final boolean follow, final OnFollowResultListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", memberId);
        } catch (JSONException ignored) {
            // the key is never null
        }
        // follow picks the endpoint: true gives /profile/follow/add, false gives
        // /profile/follow/cancel.
        new HttpTaskBuilder(follow ? "/profile/follow/add" : "/profile/follow/cancel")
                .setParams(params)
                .setListener(task -> {
                    if (task.result.success) {
                        // The cache changes before any listener runs, so listeners that call
                        // isFollowed see the new state.
                        setFollowed(memberId, follow);
                        for (OnFollowChangedListener changed : listeners) {
                            changed.onFollowChanged(memberId, follow);
                        }
                        if (listener != null) {
                            listener.onFollowSuccess(memberId, follow);
                        }
                    } else if (listener != null) {
                        // A failed request neither changes the cache nor notifies the change
                        // listeners.
                        listener.onFollowFailed(memberId, follow, task.result.errorMessage());
                    }
                })
                .execute();
    }
}
