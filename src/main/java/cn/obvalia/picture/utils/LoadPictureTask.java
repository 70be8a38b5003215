/*
 * Starting with execute(), a worker thread runs load(), which queries the media store and fills a
 * picture list and a map of buckets, then turns the map into the bucket list. The filled lists are
 * posted to mainHandler, and the listener is called there. The volatile cancelled flag is the only
 * state the caller and the worker share: it stops the row loop early and suppresses the posted
 * callback, so a cancel() at any point before the posted run means the listener is never called.
 */
package cn.obvalia.picture.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.obvalia.picture.model.Bucket;

import com.obvalia.talk.baseservice.picture.Picture;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's images (or videos) from the media store off the main thread, newest first,
 * and groups them into albums (buckets). The result reaches the listener on the main thread; a
 * store that answers nothing gives two empty lists.
 */
public class LoadPictureTask {

    public interface LoadPictureListener {
        void onPicturesLoaded(ArrayList<Picture> pictures, ArrayList<Bucket> buckets);
    }

    /**
     * load() reads columns by position, so this order is binding: 0 id, 1 path, 2 bucket id, 3
     * bucket name. Reordering it would mix up the values read.
     */
    private static final String[] kProjection = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    private final ContentResolver contentResolver;
    private final boolean selectImage;
    private final LoadPictureListener listener;
    /**
     * Bound to the main looper rather than the caller's thread, so the task can be built on any
     * thread and still deliver on the main one.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel() on one thread and read both by the worker loop and by the posted
     * callback, so it is volatile.
     */
    private volatile boolean cancelled;

    public LoadPictureTask(ContentResolver contentResolver, boolean selectImage, LoadPictureListener listener) {
        this.contentResolver = contentResolver;
        this.selectImage = selectImage;
        this.listener = listener;
    }

    /**
     * Each call starts a separate thread, so calling it twice runs two loads and gives two
     * callbacks.
     */
    public void execute() {
        new Thread(() -> {
            final ArrayList<Picture> pictures = new ArrayList<>();
            final ArrayList<Bucket> buckets = new ArrayList<>();
            load(pictures, buckets);
            // The post is made even when load() returned early or caught an exception, so the
            // listener then gets whatever rows were read, possibly none.
            mainHandler.post(() -> {
                // Checked again here because cancel() may come after the loop ended but before
                // this posted runnable runs.
                if (!cancelled && listener != null) {
                    listener.onPicturesLoaded(pictures, buckets);
                }
            });
        }, "LoadPictureTask").start();
    }

    /**
     * The listener is not called after this.
     */
    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("deprecation")
    private void load(ArrayList<Picture> pictures, ArrayList<Bucket> buckets) {
        Uri uri = selectImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        LinkedHashMap<Integer, Bucket> bucketMap = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // The descending date sort is what makes the first row seen for a bucket its cover.
            cursor = contentResolver.query(uri, kProjection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return;
            }
            while (!cancelled && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are neither listed nor counted in any bucket.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                int id = cursor.getInt(0);
                int bucketId = cursor.getInt(2);
                pictures.add(new Picture(id, bucketId, path));

                // Rows come newest first, so a bucket's first row is its latest media, its cover.
                Bucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new Bucket();
                    bucket.setBucketId(bucketId);
                    bucket.setDisplay(cursor.getString(3));
                    bucket.setLastMediaId(id);
                    bucket.setLastMediaPath(path);
                    bucketMap.put(bucketId, bucket);
                }
                // Adds one for every kept row, including the first row that created the bucket.
                bucket.setPictureCount(bucket.getPictureCount() + 1);
            }
        } catch (RuntimeException e) {
            // A failing query or read ends the loop; the rows read so far are still delivered.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The camera album leads, the others keep the order of their latest media.
        for (Bucket bucket : bucketMap.values()) {
            if (bucket.isCamera()) {
                // Inserting at index 0 means that if several buckets report isCamera, the last one
                // met comes first: camera buckets A then B give [B, A, others].
                buckets.add(0, bucket);
            } else {
                buckets.add(bucket);
            }
        }
    }
}
