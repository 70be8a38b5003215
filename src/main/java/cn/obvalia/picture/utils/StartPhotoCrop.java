package cn.obvalia.picture.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.provider.MediaStore;

import java.io.File;

/**
 * Crops a picture to an aspect ratio with the device's crop page ("com.android.camera.action.CROP"):
 * the cropped picture is written to the destination file and the caller's onActivityResult gets
 * the request code.
 */
public final class StartPhotoCrop {
    private StartPhotoCrop() {
    }

    /** Returns false when the device has no crop page or does not allow file URIs in the intent. */
    public static boolean start(Activity activity, int aspectX, int aspectY, File source, File destination,
                                int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (FileUriExposedException e) {
            return false;
        }
    }
}
