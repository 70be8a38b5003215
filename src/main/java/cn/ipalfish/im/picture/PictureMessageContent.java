package cn.ipalfish.im.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvalia.talk.baseservice.picture.Picture;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of a picture message. JSON: url (origin), thumbnail, width, height and, on the device that
 * sent it, local_origin and local_thumbnail (file paths).
 */
public class PictureMessageContent {

    private String url;
    private String thumbnailUrl;
    private int width;
    private int height;
    private String localOriginPath;
    private String localThumbnailPath;

    public PictureMessageContent() {
    }

    /** A picture on this device, not uploaded yet. */
    public PictureMessageContent(String localOriginPath, String localThumbnailPath) {
        this.localOriginPath = localOriginPath;
        this.localThumbnailPath = localThumbnailPath;
    }

    /** A picture at url whose size is the bitmap's. */
    public PictureMessageContent(String url, Bitmap bitmap) {
        this.url = url;
        if (null != bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /** Reads the JSON; text that is not JSON leaves the content unchanged. Returns this. */
    public PictureMessageContent parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            JSONObject object = new JSONObject(json);
            url = object.optString("url");
            thumbnailUrl = object.optString("thumbnail");
            width = object.optInt("width");
            height = object.optInt("height");
            localOriginPath = object.optString("local_origin");
            localThumbnailPath = object.optString("local_thumbnail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", null == url ? "" : url);
            object.put("thumbnail", null == thumbnailUrl ? "" : thumbnailUrl);
            object.put("width", width);
            object.put("height", height);
            if (!TextUtils.isEmpty(localOriginPath)) {
                object.put("local_origin", localOriginPath);
            }
            if (!TextUtils.isEmpty(localThumbnailPath)) {
                object.put("local_thumbnail", localThumbnailPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /** The origin picture's url. */
    public String getUrl() {
        return url;
    }

    public PictureMessageContent setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The thumbnail's url, else the origin's, else the local thumbnail's path. */
    public String getThumbnailUrl() {
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            return thumbnailUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return localThumbnailPath;
    }

    void setUploaded(String url, String thumbnailUrl) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public String localOriginPath() {
        return localOriginPath;
    }

    public String localThumbnailPath() {
        return localThumbnailPath;
    }

    /** The picture for the big-picture viewer: the local file while it exists, else the url. */
    public Picture toPicture(Context context) {
        if (!TextUtils.isEmpty(localOriginPath) && new File(localOriginPath).exists()) {
            return new Picture(localOriginPath, true);
        }
        return new Picture(url, false);
    }
}
