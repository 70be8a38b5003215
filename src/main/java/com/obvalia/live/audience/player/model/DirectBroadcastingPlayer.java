/*
 * Holds a live player's status and its three listeners. Subclasses implement playUrl, reconnect,
 * stop and destroy, and report progress only through setStatus and notifyCompletion. Each listener
 * is a single slot, so setting a new one replaces the old one. The status starts as idle.
 */
package com.obvalia.live.audience.player.model;

/**
 * Base for a live-stream player, the audience's side of the anchor's recorder. Subclasses drive
 * the status, and listeners hear only real transitions.
 */
public abstract class DirectBroadcastingPlayer {

    public enum Status {
        idle,
        connecting,
        reconnecting,
        playing,
        error
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(Status status);
    }

    public interface OnCompletionListener {
        void onCompletion(DirectBroadcastingPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(DirectBroadcastingPlayer player, int percent);
    }

    private Status status = Status.idle;
    private OnStatusChangeListener statusChangeListener;
    private OnCompletionListener completionListener;
    /**
     * Protected, unlike the other two listeners, so subclasses call it directly; it may be null
     * when nobody has registered.
     */
    protected OnBufferingUpdateListener bufferingUpdateListener;

    public abstract void playUrl(String url);

    public abstract void reconnect();

    public abstract void stop();

    public abstract void destroy();

    public Status getStatus() {
        return status;
    }

    /**
     * A call with the current status is dropped, so repeated connecting or playing reports fire
     * the listener once. The field is written before the callback, so getStatus inside the
     * listener already returns the new value.
     */
    protected void setStatus(Status status) {
        if (this.status != status) {
            this.status = status;
            if (statusChangeListener != null) {
                statusChangeListener.onStatusChanged(status);
            }
        }
    }

    protected void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }
}
