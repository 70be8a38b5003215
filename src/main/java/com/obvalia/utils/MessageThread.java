package com.obvalia.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A thread with its own message queue: messages sent to it are handled one after another, in
 * order, by handleMessage on this thread.
 */
public abstract class MessageThread extends HandlerThread {
    private Handler handler;

    public MessageThread() {
        super("MessageThread");
    }

    protected abstract void handleMessage(Message msg);

    private synchronized Handler handler() {
        if (handler == null) {
            Looper looper = getLooper();
            if (looper == null) {
                return null;
            }
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    MessageThread.this.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Queues the message; false when the thread is not running.
     */
    public boolean sendMessage(Message msg) {
        Handler h = handler();
        return h != null && h.sendMessage(msg);
    }
}
