/*
 * Loads, reshapes and saves bitmaps and wraps drawables. compressImage is the main pipeline: it
 * reads only the image bounds, picks a power-of-two sample size, decodes, then lets scaleToFit
 * make the exact resize and saveBitmap write JPEG. createVideoThumbnail reuses scaleToFit for
 * small thumbnails. roundCorner and toCircleBitmap draw the source through a BitmapShader onto a
 * new bitmap and can recycle the source afterwards.
 */
package com.obvalia.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap and drawable helpers.
 */
public final class BitmapUtil {
    /**
     * Longest side, in pixels, of an image after compressImage with the default option.
     */
    public static final int DEFAULT_COMPRESS_OPTION = 1280;

    /**
     * The JPEG quality that compressImage passes to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 85;

    private BitmapUtil() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static ColorDrawable getColorDrawable(Context context, int colorRes) {
        return new ColorDrawable(ContextCompat.getColor(context, colorRes));
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes an image file at 1/sampleSize of its size.
     */
    public static Bitmap loadBitmap(Context context, String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, which means full size; BitmapFactory itself rounds other values
        // down to a power of two.
        options.inSampleSize = Math.max(1, sampleSize);
        return decodeFile(path, options);
    }

    /**
     * A frame of the video as its thumbnail; kind 1 asks for a small one (at most 512 pixels on
     * the longer side), any other kind for full size. Null when the video can't be read.
     */
    public static Bitmap createVideoThumbnail(Context context, String path, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A negative time lets the retriever return any frame it considers representative.
            Bitmap frame = retriever.getFrameAtTime(-1);
            if (frame != null && kind == 1) {
                frame = scaleToFit(frame, 512);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Releasing in finally frees the retriever on every path; a failure here is swallowed
            // so it cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxSide) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        // Returns the same instance when it already fits, so callers must not assume a copy.
        // Example: 1920x1080 with maxSide 512 gives a scale of about 0.267 and a result of
        // 512x288.
        if (longer <= maxSide || longer == 0) {
            return bitmap;
        }
        float scale = maxSide / (float) longer;
        // The floor of 1 stops a very thin image from rounding to a zero side, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; if the folder still cannot be made,
            // FileOutputStream fails and the method returns false.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the source image to target as JPEG, scaled down so its longer side is at most
     * maxSide pixels.
     */
    public static boolean compressImage(File source, File target, int maxSide) {
        if (source == null || !source.isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no pixel memory is allocated for this pass.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // An unreadable or non-image file leaves the bounds at -1, so it is rejected here before
        // any real decode.
        if (longer <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved image would still be at least maxSide, so
        // the decoded bitmap is never smaller than the target. Example: a 4000 px side with
        // maxSide 1280 stops at 2, decodes about 2000 px, and scaleToFit then brings it to 1280.
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        Bitmap scaled = scaleToFit(bitmap, maxSide);
        return saveBitmap(scaled, target, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);
    }

    /**
     * A copy with rounded corners of the given radius in pixels.
     */
    public static Bitmap roundCorner(Bitmap bitmap, int radius) {
        return roundCorner(bitmap, radius, false);
    }

    /**
     * A copy with rounded corners; recycles the source when recycle is true.
     */
    public static Bitmap roundCorner(Bitmap bitmap, int radius, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // A new ARGB_8888 bitmap, so the area outside the rounded shape stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // The source is recycled only after drawing, because the shader reads it during
        // drawRoundRect.
        if (recycle && output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }

    /**
     * The centre square of the bitmap cut to a circle; recycles the source when recycle is true.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // Example: 300x200 gives a size of 200, and the shift of 50 pixels to the left centres the
        // middle columns in the circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (recycle && output != bitmap) {
            bitmap.recycle();
        }
        return output;
    }

    /**
     * The drawable tinted with the colour (ARGB).
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // Callers should use the returned drawable, which may be a wrapper rather than the
        // argument.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
