/*
 * Turns a picture message's content JSON into an upload, and separately makes JPEG thumbnails.
 * upload parses the content, reads the local origin file's pixel size from its header, and posts
 * the file with width and height. The answer's origin and thumbnail urls are then written back
 * into the same content object, whose JSON goes to the listener. createThumbnail downsamples and
 * then scales an image file so its longest side is at most 240 pixels. The two methods share only
 * the size constant.
 */
package cn.ipalfish.im.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the pictures of picture messages and makes thumbnails.
 */
public class PictureMessageTask {

    /** Longest side of a thumbnail, in pixels. */
    private static final int kThumbnailSize = 240;

    /**
     * upload calls onUploadFailed at once when the local file is missing; otherwise the result
     * arrives through onUploaded.
     */
    public interface OnUploadPicture {
        void onUploadFailed(String error);

        /**
         * @param content the picture content JSON, now with the urls
         */
        void onUploadSuccess(String content);
    }

    /**
     * Uploads the local origin picture of the content (JSON) to /upload/im/picture as the
     * multipart field "data"; the answer's data gives origin.url and tiny.url.
     */
    public static void upload(String content, final OnUploadPicture listener) {
        // Empty or non-JSON content leaves every field unset, so the path is null and the check
        // below fails with "picture file not found: null".
        final PictureMessageContent picture = new PictureMessageContent().parse(content);
        String path = picture.localOriginPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            listener.onUploadFailed("picture file not found: " + path);
            return;
        }
        // A bounds-only decode fills outWidth and outHeight from the file header without
        // allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file can't be decoded, the sizes are not positive and the width and height from
        // the content JSON are kept.
        if (options.outWidth > 0 && options.outHeight > 0) {
            picture.setSize(options.outWidth, options.outHeight);
        }
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>(Collections.singletonList(
                new HttpEngine.UploadFile(new File(path), "data", "image/jpeg")));
        JSONObject params = new JSONObject();
        try {
            params.put("width", picture.width());
            params.put("height", picture.height());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback captures the same picture object, so the size set above and the urls from
        // the answer end up in one content.
        new UploadTask("/upload/im/picture", null, files, params,
                task -> onUploaded(picture, task, listener)).execute();
    }

    private static void onUploaded(PictureMessageContent picture, HttpTask task, OnUploadPicture listener) {
        JSONObject data = task.result.data;
        JSONObject origin = null == data ? null : data.optJSONObject("origin");
        // A successful answer without an "origin" object also counts as a failure.
        if (!task.result.success || null == origin) {
            listener.onUploadFailed(task.result.errorMessage());
            return;
        }
        JSONObject tiny = data.optJSONObject("tiny");
        // With no "tiny" the thumbnail url is empty, so getThumbnailUrl falls back to the origin
        // url.
        picture.setUploaded(origin.optString("url"), null == tiny ? "" : tiny.optString("url"));
        listener.onUploadSuccess(picture.toJson().toString());
    }

    /**
     * Writes a JPEG thumbnail of the picture source to target, its longest side at most
     * 240 pixels. Returns false when the source can't be read or the file can't be written.
     */
    public static boolean createThumbnail(Context context, File source, File target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Doubles the power-of-two sample while the decoded longest side would stay at least 240,
        // e.g. 4000x3000 stops at 16 (4000/32 = 125 < 240) and decodes to about 250x188.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= kThumbnailSize) {
            sample *= 2;
        }
        // Fresh options, so this decode reads pixels rather than bounds only.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (null == bitmap) {
            return false;
        }
        // For the 250x188 example, scale is 0.96, giving 240x180; a source at most 240 pixels long
        // gives scale >= 1 and is never enlarged.
        float scale = (float) kThumbnailSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            // Math.max(1, ...) keeps a very thin picture from getting a zero side. The identity
            // check avoids recycling the bitmap when createScaledBitmap returns it unchanged.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The stream closes before the finally block recycles the bitmap. Failing to open target
        // gives false, as does a failed compress.
        try (FileOutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
