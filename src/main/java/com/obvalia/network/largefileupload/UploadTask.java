package com.obvalia.network.largefileupload;

/**
 * A running large-file upload; cancelling it stops the transfer and silences its listener.
 */
public class UploadTask {

    private final com.obvalia.network.UploadTask task;

    UploadTask(com.obvalia.network.UploadTask task) {
        this.task = task;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}
