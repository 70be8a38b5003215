/*
 * Callers queue requests with loadThumbnail, which pushes onto a list guarded by the loader's own
 * monitor and wakes the worker. The worker pops the newest in nextRequest, decodes outside the
 * lock and posts the result to the main looper. cancelLoad drops a queued request by tag and
 * cancel ends everything; a cancelled loader stays cancelled, since start and loadThumbnail then
 * do nothing.
 */
package cn.obvalia.picture.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the thumbnails of local pictures and videos on one worker thread and reports each to its
 * listener on the main thread. Requests made before start() wait for it; the latest request is
 * served first, so the cells on screen come before the ones scrolled past.
 */
public class AsyncThumbnailLoader {
    /**
     * Edge in pixels that decodeImage samples down toward and that the MediaStore thumbnail asks
     * for on API 29 and later.
     */
    private static final int kThumbnailSize = 256;

    public interface AsyncThumbnailLoaderListener {
        void onThumbnailLoaded(Object tag, Bitmap bitmap);
    }

    private static class Request {
        final Object tag;
        final boolean image;
        final int id;
        final String path;
        final AsyncThumbnailLoaderListener listener;

        Request(Object tag, boolean image, int id, String path, AsyncThumbnailLoaderListener listener) {
            this.tag = tag;
            this.image = image;
            this.id = id;
            this.path = path;
            this.listener = listener;
        }
    }

    private final ContentResolver contentResolver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Request> requests = new ArrayList<>();
    private Thread worker;
    /**
     * Set by cancel and never cleared; read under the monitor by the methods and by each posted
     * callback.
     */
    private boolean cancelled;

    public AsyncThumbnailLoader(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public synchronized void start() {
        if (worker != null || cancelled) {
            return;
        }
        // worker is never reset, so one loader runs at most one thread.
        worker = new Thread(this::run, "AsyncThumbnailLoader");
        worker.start();
    }

    /**
     * Stops the worker and drops every waiting request; no listener is called afterwards.
     */
    public synchronized void cancel() {
        cancelled = true;
        requests.clear();
        // Wakes a worker waiting in nextRequest so it sees cancelled, gets null and leaves run.
        notifyAll();
    }

    /**
     * tag comes back with the bitmap, so the caller can tell whether it still shows that item. A
     * new request for the same tag replaces the waiting one.
     */
    public synchronized void loadThumbnail(Object tag, boolean image, int id, String path,
                                           AsyncThumbnailLoaderListener listener) {
        if (cancelled) {
            return;
        }
        // Tags are compared with ==, so a replacement must pass the very same object.
        removeRequests(tag);
        requests.add(new Request(tag, image, id, path, listener));
        notifyAll();
    }

    /**
     * Drops the waiting request for tag; a load already running still reports.
     */
    public synchronized void cancelLoad(Object tag) {
        removeRequests(tag);
    }

    private void removeRequests(Object tag) {
        // Walks backwards so removing an entry does not skip the one after it.
        for (int i = requests.size() - 1; i >= 0; --i) {
            if (requests.get(i).tag == tag) {
                requests.remove(i);
            }
        }
    }

    private synchronized Request nextRequest() throws InterruptedException {
        // A loop rather than an if, so a spurious wakeup or a wake with nothing queued waits
        // again.
        while (!cancelled && requests.isEmpty()) {
            wait();
        }
        if (cancelled) {
            return null;
        }
        // Takes the last added: after requests for cells 1, 2 and 3, cell 3 loads first.
        return requests.remove(requests.size() - 1);
    }

    private void run() {
        while (true) {
            final Request request;
            try {
                request = nextRequest();
            } catch (InterruptedException e) {
                return;
            }
            if (request == null) {
                return;
            }
            // Decoding runs without the lock, so callers queueing or cancelling are not held up by
            // a slow file.
            final Bitmap bitmap = load(request);
            mainHandler.post(() -> {
                // cancel can land between the decode and this post running, so the flag is checked
                // again on the main thread.
                synchronized (AsyncThumbnailLoader.this) {
                    if (cancelled) {
                        return;
                    }
                }
                // bitmap is null when every source failed, and the listener is told so.
                if (request.listener != null) {
                    request.listener.onThumbnailLoaded(request.tag, bitmap);
                }
            });
        }
    }

    private Bitmap load(Request request) {
        Bitmap bitmap = null;
        try {
            // The file is tried first; the MediaStore is the fallback when the path is empty,
            // missing or undecodable and the id is positive. Catching OutOfMemoryError too keeps a
            // huge file from ending the worker.
            if (!TextUtils.isEmpty(request.path) && new File(request.path).exists()) {
                bitmap = request.image ? decodeImage(request.path) : decodeVideo(request.path);
            }
            if (bitmap == null && request.id > 0 && contentResolver != null) {
                bitmap = loadFromMediaStore(request);
            }
        } catch (Exception | OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Decodes the image scaled down by a power of two to about the thumbnail size.
     */
    private static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while both sides stay at least 256 after the next halving: a 4000x3000 image
        // goes 2, 4, 8 and stops as 4000/16 is 250, decoding at 500x375.
        while (options.outWidth / (sampleSize * 2) >= kThumbnailSize
                && options.outHeight / (sampleSize * 2) >= kThumbnailSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @SuppressWarnings("deprecation")
    private static Bitmap decodeVideo(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @SuppressWarnings("deprecation")
    private Bitmap loadFromMediaStore(Request request) throws Exception {
        Uri contentUri = request.image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // ContentResolver.loadThumbnail exists from API 29; older systems use the per-type
        // MINI_KIND thumbnails.
        if (Build.VERSION.SDK_INT >= 29) {
            return contentResolver.loadThumbnail(ContentUris.withAppendedId(contentUri, request.id),
                    new Size(kThumbnailSize, kThumbnailSize), null);
        }
        if (request.image) {
            return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, request.id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
        return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, request.id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }
}
