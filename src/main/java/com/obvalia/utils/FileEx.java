package com.obvalia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obvalia.utils.bitmap.BitmapUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers. Failures are reported through the return value, never thrown.
 */
public final class FileEx {

    private FileEx() {
    }

    /**
     * Saves the bitmap as PNG when the file name ends with ".png", else as JPEG.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        // The name is lowercased first, so "A.PNG" also picks PNG.
        boolean png = file.getName().toLowerCase().endsWith(".png");
        // The quality of 90 only affects JPEG output, since Android's PNG encoder is lossless and
        // ignores it.
        return BitmapUtil.saveBitmap(bitmap, file, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist counts as deleted, so false comes only from a failed delete.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes everything under the directory, and the directory itself when deleteSelf is true.
     */
    public static boolean deleteDir(String path, boolean deleteSelf) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // A missing directory already has nothing under it, so this counts as success.
            return true;
        }
        boolean ok = true;
        // listFiles gives null for a plain file or an unreadable directory, so then only the
        // deleteSelf step below runs.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // The &= keeps the loop going after a failure, so every other child is still
                    // tried and the result is false if any one failed.
                    ok &= deleteDir(child.getAbsolutePath(), true);
                } else {
                    ok &= child.delete();
                }
            }
        }
        if (deleteSelf) {
            // File.delete removes only an empty directory, so this also fails when any child above
            // could not be deleted.
            ok &= dir.delete();
        }
        return ok;
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            // A plain file ends the recursion with its own length, so the method also accepts a
            // single file.
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * Marks a freshly downloaded file as new, so age-based cache cleaning counts from now.
     */
    public static void processDownloadedFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The boolean result of setLastModified is not checked.
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static boolean copyToFile(InputStream in, File target) {
        if (in == null || target == null) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            // Whether mkdirs succeeds is not checked; a missing parent makes the FileOutputStream
            // below throw, which returns false.
            parent.mkdirs();
        }
        // Only the output stream is closed here; the input stream stays open and belongs to the
        // caller. An existing target is overwritten.
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(File source, File target) {
        if (source == null || !source.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source)) {
            // The try closes the source stream after copyToFile, which leaves it open.
            return copyToFile(in, target);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a file path or a content:// uri to the target path. The type names what is copied,
     * e.g. "image", and is not needed to copy.
     */
    public static boolean copyFile(Context context, String source, String targetPath, String type) {
        if (source == null || targetPath == null) {
            return false;
        }
        // A content uri is opened only when a context is given; otherwise it goes to the path
        // branch below.
        if (source.startsWith("content://") && context != null) {
            // SecurityException is caught because reading another app's uri without permission
            // throws it.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
                return copyToFile(in, new File(targetPath));
            } catch (IOException | SecurityException e) {
                return false;
            }
        }
        String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
        return copy(new File(path), new File(targetPath));
    }

    public static String readText(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole file is held in memory. An unknown or null charset name makes
            // Charset.forName throw an IllegalArgumentException, which gives null.
            return new String(out.toByteArray(), Charset.forName(charset));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The JSON object stored in the file, or null when it is missing or not JSON.
     */
    public static JSONObject readJson(File file, String charset) {
        String text = readText(file, charset);
        if (text == null) {
            return null;
        }
        try {
            // Only a JSON object is accepted; text holding an array or a bare value throws
            // JSONException and gives null.
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean writeJson(JSONObject object, File file, String charset) {
        if (object == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // An unknown charset name throws an IllegalArgumentException here, which returns
            // false.
            out.write(object.toString().getBytes(Charset.forName(charset)));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Zips the folder's files into zipPath, entries named relative to the folder.
     */
    public static boolean zipFolder(String folderPath, String zipPath) {
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            return false;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // The empty prefix makes top-level entries bare names, so folder/a/b.txt is stored as
            // "a/b.txt".
            addToZip(zip, folder, "");
            return true;
        } catch (IOException e) {
            // The partly written zip is deleted, so a false result leaves no archive at zipPath.
            new File(zipPath).delete();
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        // Entries are added only for files, so an empty subdirectory leaves no entry in the zip.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                // The trailing "/" makes the entries of the subdirectory nest under its name.
                addToZip(zip, child, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(child)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
