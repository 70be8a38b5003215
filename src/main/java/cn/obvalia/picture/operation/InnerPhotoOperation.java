/*
 * Prepares local image files for sending and uploads lists of photos one at a time.
 * buildInnerPhotos copies, compresses and thumbnails each path, and deletePhotos removes those
 * files again. An upload sequence starts at index 0 and chains each next step from the previous
 * photo's success callback, appending each result's JSON to one array. That array is shared
 * between steps through sequenceJson, keyed by the list's identity, and is removed when the
 * sequence ends. On success the final listener gets the array in list order; on failure a toast is
 * shown and the listener is not called.
 */
package cn.obvalia.picture.operation;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.picture.PictureMessageTask;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.image.InnerPhoto;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.dialog.LoadingDialog;
import com.obvalia.talk.baseservice.file.RendavelPhotoUploader;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class InnerPhotoOperation {

    /**
     * Result array of each upload sequence, keyed by that sequence's list.
     */
    private static final Map<ArrayList<InnerPhoto>, JSONArray> sequenceJson = new IdentityHashMap<>();
    
    /**
     * A null or empty list gives null rather than an empty list, and blank paths are skipped.
     */
    public static ArrayList<InnerPhoto> buildInnerPhotos(ArrayList<String> photos) {
        if (photos != null && photos.size() > 0) {
            ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
            for (String item : photos) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                // The compressed file is named by the current millisecond time under the picture
                // directory.
                long timeId = System.currentTimeMillis();
                String originPath = PathManager.getInstance().getPictureDir() + timeId;
                String copyPath = item;

                // files outside the app directory are copied in first
                if (!item.startsWith(PathManager.getInstance().getAppDir())) {
                    // The copy keeps only the last path segment; for example "/sdcard/DCIM/a.jpg"
                    // becomes the temp directory plus "a.jpg".
                    copyPath = PathManager.getInstance().getTempDir() + item.substring(item.lastIndexOf("/") + 1);
                    FileEx.copyFile(ContextUtil.getContext(), item, copyPath,
                            "image");
                }

                boolean result = BitmapUtil.compressImage(new File(copyPath),
                        new File(originPath), BitmapUtil.DEFAULT_COMPRESS_OPTION);
                if (!result) {
                    // A failed compression stops the loop and returns the photos built so far. For
                    // example, if the second of three paths fails, the list holds only the first.
                    return innerPhotos;
                }
                // The thumbnail sits beside the compressed file, with "thumb" appended to its
                // path.
                String thumb = originPath + "thumb";

                result = PictureMessageTask.createThumbnail(BaseApp.getApplication(),
                        new File(originPath),
                        new File(thumb));
                if (!result) {
                    return innerPhotos;
                }
                innerPhotos.add(new InnerPhoto(thumb, originPath));
            }
            return innerPhotos;
        }
        return null;
    }

    private static void deletePhotoFiles(InnerPhoto photo) {
        new File(photo.getUrl()).delete();
        new File(photo.getThumbnailUrl()).delete();
    }

    /**
     * Deletes both the compressed file and its thumbnail for each photo, ignoring delete results.
     * A null list throws from the loop.
     */
    public static void deletePhotos(ArrayList<InnerPhoto> photos) {
        for (InnerPhoto photo : photos) {
            deletePhotoFiles(photo);
        }
    }

    public static void uploadPhotos(final Activity activity,
                                     final ArrayList<InnerPhoto> photos,
                                     Object obj,
                                     final AllPhotosUploadedListener listener) {
        // With nothing to upload, the listener gets null at once and no progress HUD is shown.
        if (photos == null || photos.size() == 0) {
            listener.onAllUploaded(null);
            return;
        }

        // The list is copied so that this sequence has its own identity key in sequenceJson, and
        // later edits to the caller's list do not shift the indices.
        uploadPhotoAt(0,
                activity,
                new ArrayList<>(photos),
                obj,
                false,
                listener);
    }

    private static void uploadPhotoAt(final int index,
                                      final Activity activity,
                                      final ArrayList<InnerPhoto> photos,
                                      Object obj,
                                      boolean isUploadingPhotos,
                                      final AllPhotosUploadedListener listener) {
        // Only the first step, called with false, creates the result array; later steps pass true
        // and fetch the same one.
        if (!isUploadingPhotos) {
            sequenceJson.put(photos, new JSONArray());
        }
        final JSONArray uploadedJson = sequenceJson.get(photos);

        InnerPhoto photo = photos.get(index);
        // The progress text is "(index + 1) / size"; for example, index 1 of 3 shows "2 / 3".
        XCProgressHUD.show(activity, activity.getString(R.string.upload_progress,
                String.valueOf((index + 1) + " / "
                        + photos.size())));
        if (photo.isLocal()) {
            uploadOnePhoto(index, obj, photo, new OnePhotoUploadListener() {
                @Override
                public void onSuccess(int index, final InnerPhoto photo) {
                    try {
                        uploadedJson.put(photo.toJson());
                        if (photos.size() > (index + 1)) {
                            // The next step starts only from this success callback, so photos
                            // upload strictly one after another.
                            uploadPhotoAt(index + 1, activity,
                                    photos, obj, true, listener);
                        } else {
                            XCProgressHUD.dismiss(activity);
                            sequenceJson.remove(photos);
                            listener.onAllUploaded(uploadedJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int index, String message) {
                    XCProgressHUD.dismiss(activity);
                    // The sequence ends here: the entry is dropped and the listener is never
                    // called.
                    sequenceJson.remove(photos);
                    RendavelToastUtils.INSTANCE.showToast(activity.getString(R.string.upload_photo_failed,
                            (index + 1), message));
                }
            });
        } else {
            try {
                // A photo that is not local is not uploaded; its JSON is appended as it is, and
                // the chain continues synchronously.
                uploadedJson.put(photo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                // Because this runs in finally, the sequence moves on even if toJson throws for
                // this photo.
                if (photos.size() > (index + 1)) {
                    uploadPhotoAt(index + 1, activity,
                            photos, obj, true, listener);
                } else {
                    XCProgressHUD.dismiss(activity);
                    sequenceJson.remove(photos);
                    listener.onAllUploaded(uploadedJson);
                }
            }
        }
    }


    /**
     * This works like uploadPhotoAt, but the caller supplies the start index and the flag, and may
     * pass a dialog. The first call must pass false, since with true sequenceJson.get finds no
     * array for a new list. The caller's list itself is the key, so one list must not run in two
     * sequences at once.
     */
    public static void uploadPhotosWithDialog(final int index,
                                              final Activity activity,
                                              final ArrayList<InnerPhoto> photos,
                                              Object obj,
                                              boolean isUploadingPhotos,
                                              final LoadingDialog loadingDialog,
                                              final AllPhotosUploadedListener listener) {
        if (photos == null || photos.size() == 0) {
            listener.onAllUploaded(null);
            return;
        }

        if (!isUploadingPhotos) {
            sequenceJson.put(photos, new JSONArray());
        }
        final JSONArray uploadedJson = sequenceJson.get(photos);

        InnerPhoto photo = photos.get(index);
        // With no dialog the HUD shows progress; otherwise this code only sets the dialog's
        // message and later dismisses it.
        if (loadingDialog == null) {
            XCProgressHUD.show(activity, activity.getString(R.string.upload_progress,
                    String.valueOf((index + 1) + " / "
                            + photos.size())));
        } else {
            loadingDialog.setMessage(activity.getString(R.string.upload_progress,
                    String.valueOf((index + 1) + " / "
                            + photos.size())));
        }

        if (photo.isLocal()) {
            uploadOnePhoto(index, obj, photo, new OnePhotoUploadListener() {
                @Override
                public void onSuccess(int index, final InnerPhoto photo) {
                    try {
                        uploadedJson.put(photo.toJson());
                        if (photos.size() > (index + 1)) {
                            // The same dialog and list are passed on, so every step reports into
                            // one dialog and one result array.
                            uploadPhotosWithDialog(index + 1, activity,
                                    photos, obj, true, loadingDialog, listener);
                        } else {
                            if (loadingDialog == null) {
                                XCProgressHUD.dismiss(activity);
                            } else {
                                loadingDialog.dismiss();
                            }
                            sequenceJson.remove(photos);
                            listener.onAllUploaded(uploadedJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int index, String message) {
                    if (loadingDialog == null) {
                        XCProgressHUD.dismiss(activity);
                    } else {
                        loadingDialog.dismiss();
                    }
                    // On failure the listener is not called, so the caller learns of it only
                    // through the toast.
                    sequenceJson.remove(photos);
                    RendavelToastUtils.INSTANCE.showToast(activity.getString(R.string.upload_photo_failed,
                            (index + 1), message));
                }
            });
        } else {
            try {
                uploadedJson.put(photo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                if (photos.size() > (index + 1)) {
                    uploadPhotosWithDialog(index + 1, activity,
                            photos, obj, true, loadingDialog,  listener);
                } else {
                    if (loadingDialog == null) {
                        XCProgressHUD.dismiss(activity);
                    } else {
                        loadingDialog.dismiss();
                    }
                    sequenceJson.remove(photos);
                    listener.onAllUploaded(uploadedJson);
                }
            }
        }
    }

    /**
     * Local photos are sent as a single multipart file in the field "data" with type "image/jpeg"
     * and no other parameters. Other photos are handed straight back to onSuccess. The listener
     * may be null, in which case the result is dropped.
     */
    private static void uploadOnePhoto(final int index, Object obj,
                                 final InnerPhoto photo,
                                 final OnePhotoUploadListener onePhotoUploadListener) {
        if (photo.isLocal()) {
            RendavelPhotoUploader uploader = new RendavelPhotoUploader();
            ArrayList<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
            uploadFiles.add(new HttpEngine.UploadFile(new File(photo.getUrl()), "data", "image/jpeg"));
            uploader.upload(new HashMap<>(), uploadFiles, (HttpTask httpTask) -> {
                // The response data must hold both "tiny" and "origin" objects, since
                // optJSONObject gives null for a missing key and the chained call would then
                // throw.
                if (httpTask.result.success) {
                    InnerPhoto innerPhoto;
                    // a non-null obj asks for full urls instead of uris
                    if (obj != null) {
                        innerPhoto = new InnerPhoto(
                                httpTask.result.data.optJSONObject("tiny").optString("url"),
                                httpTask.result.data.optJSONObject("origin").optString("url"),
                                false);
                    } else {
                        innerPhoto = new InnerPhoto(
                                httpTask.result.data.optJSONObject("tiny").optString("uri"),
                                httpTask.result.data.optJSONObject("origin").optString("uri"),
                                false);
                    }
                    if (onePhotoUploadListener != null) {
                        onePhotoUploadListener.onSuccess(index, innerPhoto);
                    }
                } else {
                    if (onePhotoUploadListener != null) {
                        onePhotoUploadListener.onFailure(index, httpTask.result.errorMessage());
                    }
                }
                // The upload callback must return a value, so null is returned once the listener
                // has been told.
                return null;
            });
        } else {
            if (onePhotoUploadListener != null) {
                onePhotoUploadListener.onSuccess(index, photo);
            }
        }
    }

    public static void uploadPhoto(Object obj,
                                   final InnerPhoto photo,
                                   final OnePhotoUploadListener onePhotoUploadListener) {
        // Uploads one photo with index 0, outside any sequence: no progress HUD is shown and
        // sequenceJson is not used.
        uploadOnePhoto(0, obj, photo, onePhotoUploadListener);
    }

    public interface AllPhotosUploadedListener {
        /**
         * Receives null when the input list is empty; otherwise it receives one entry per photo,
         * in list order.
         */
        void onAllUploaded(JSONArray uploadedPhotosArray);
    }

    public interface OnePhotoUploadListener {
        /**
         * The index is the one passed to uploadOnePhoto, so a sequence step can tell which photo
         * finished.
         */
        void onSuccess(int index, InnerPhoto photo);
        void onFailure(int index, String message);
    }
}
