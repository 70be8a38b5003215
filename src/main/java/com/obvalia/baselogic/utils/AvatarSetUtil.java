package com.obvalia.baselogic.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.UploadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lets the user pick a new avatar: a tap on the attached view opens the picture picker; the
 * picture is cut to a square and scaled down. A signed-in user's avatar is uploaded at once
 * ("/baseapi/base/account/avatar/upload"); before sign-in (registration) the page uploads it
 * later with {@link #uploadAvatar()}.
 */
public class AvatarSetUtil {

    public interface AvatarSetListener {
        /**
         * A picture was picked; {@link #getBitmap()} gives it.
         */
        default void onAvatarSelected() {
        }

        void onAvatarUploaded(boolean success, String errorMsg);
    }

    private static final int REQUEST_PICK = 0x5203;

    private static final int SIZE = 480;

    private final Activity activity;

    private final AvatarSetListener listener;

    private Bitmap bitmap;

    private File file;

    public AvatarSetUtil(Activity activity, AvatarSetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Forgets a picture picked before.
     */
    public void init() {
        bitmap = null;
        file = null;
    }

    /**
     * Taps on [view] open the picture picker.
     */
    public void attachView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> pick());
        }
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            listener.onAvatarUploaded(false, e.getMessage());
        }
    }

    /**
     * Takes the picker's answer. Returns true when the result was not for the avatar, so the
     * page passes it on.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        try {
            bitmap = squareBitmap(data.getData());
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            listener.onAvatarUploaded(false, null);
            return false;
        }
        listener.onAvatarSelected();
        if (AccountImpl.instance().getUserId() > 0) {
            uploadAvatar();
        }
        return false;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Uploads the picked picture as the signed-in user's avatar; the listener hears the result.
     */
    public void uploadAvatar() {
        if (bitmap == null) {
            listener.onAvatarUploaded(false, null);
            return;
        }
        try {
            file = new File(activity.getCacheDir(), "avatar_upload.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            listener.onAvatarUploaded(false, e.getMessage());
            return;
        }
        ArrayList<HttpEngine.UploadFile> files = new ArrayList<>();
        files.add(new HttpEngine.UploadFile(file, "data", "image/jpeg"));
        new UploadTask("/baseapi/base/account/avatar/upload", null, files, new JSONObject(),
                (HttpTask task) -> {
                    if (task.result.success) {
                        listener.onAvatarUploaded(true, null);
                    } else {
                        listener.onAvatarUploaded(false, task.result.errorMessage());
                    }
                }).execute();
    }

    private Bitmap squareBitmap(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        while (shortSide / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap source;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
    }
}
