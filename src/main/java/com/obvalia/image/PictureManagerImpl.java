package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the bitmaps decoded from the app's drawable resources, so that an often shown picture
 * (such as the steps of a volume meter) is decoded once.
 */
public class PictureManagerImpl {
    private static volatile PictureManagerImpl instance;

    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    private PictureManagerImpl() {
    }

    public static PictureManagerImpl getInstance() {
        if (instance == null) {
            synchronized (PictureManagerImpl.class) {
                if (instance == null) {
                    instance = new PictureManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The bitmap of a drawable resource: an image file decoded, or another drawable (a shape, a
     * vector) drawn at its own size. Null when it has neither.
     */
    public synchronized Bitmap getBitmap(Context context, int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                bitmap = draw(context.getDrawable(resId));
            }
            if (bitmap != null) {
                bitmaps.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    private static Bitmap draw(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Forgets the kept bitmaps.
     */
    public synchronized void release() {
        bitmaps.clear();
    }
}
