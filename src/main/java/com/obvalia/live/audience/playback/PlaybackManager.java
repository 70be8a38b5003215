/*
 * Fetches a live session's playback record from the server and reports it through a callback, also
 * recording whether the viewer follows the teacher. A single shared instance is created lazily.
 * requestPlayback builds and starts the request, and the response handler parses the result and
 * notifies the listener.
 */
package com.obvalia.live.audience.playback;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

public class PlaybackManager {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static PlaybackManager instance;

    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }

        return instance;
    }

    private PlaybackManager() {

    }

    private static void handlePlaybackResponse(long liveId, long teacherId, OnPlaybackLoadedListener listener, final HttpTask task) {
        // On success the ent object becomes the Playback, and its live id is set from the request,
        // not from the response.
        if (task.result.success) {
            JSONObject jsonObject = task.result.data.optJSONObject("ent");

            Playback playback = new Playback();
            playback.parse(jsonObject);
            playback.setLiveId(liveId);
            JSONObject ext = task.result.data.optJSONObject("ext");
            // Follow state is updated only when the server includes isfollowed, and this happens
            // even when no listener is given.
            if (ext != null && ext.has("isfollowed")) {
                boolean isFollowed = ext.optBoolean("isfollowed", false);
                FollowManager.getInstance().setFollowed(teacherId, isFollowed);
            }

            if (null != listener) {
                listener.onPlaybackLoaded(playback);
            }
        } else {
            if (null != listener) {
                // Failures report the requested live id together with the server's error message.
                listener.onPlaybackLoadFailed(liveId, task.result.errorMessage());
            }
        }
    }

    public void requestPlayback(@Nullable LifecycleOwner lifecycleOwner, long teacherId, final long liveId, long lessonId, final OnPlaybackLoadedListener listener) {
        try {
            JSONObject param = new JSONObject();
            param.put("lid", liveId);
            param.put("lessionid", lessonId);
            new HttpTaskBuilder("/ugc/livecast/playback")
                    .setParams(param)
                    .setLifecycleOwner(lifecycleOwner)
                    .setListener(task -> handlePlaybackResponse(liveId, teacherId, listener, task))
                    .execute();
        } catch (Exception e) {
            // Errors while building or starting the request are only logged, and the listener is
            // not called in that case.
            LogEx.log(e.getMessage());
        }
    }

    public interface OnPlaybackLoadedListener {
        void onPlaybackLoaded(Playback playback);
        void onPlaybackLoadFailed(final long newlid, final String message);
    }
}
