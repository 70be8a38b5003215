package com.obvalia.talk.baseservice.picture;

import java.io.Serializable;
import java.util.Locale;

/**
 * A picture (or video) to show, pick or upload: a local file path or a remote url.
 */
public class Picture implements Serializable {
    private static final String[] kVideoSuffixes = {".mp4", ".3gp", ".mov", ".mkv", ".avi", ".webm"};

    private final int id;
    private final int bucketId;
    private final String path;
    private final boolean local;

    /** A local file. */
    public Picture(String path) {
        this(path, true);
    }

    /** local: the path is a file on the device (or its cached copy), else a url. */
    public Picture(String path, boolean local) {
        this.path = path == null ? "" : path;
        this.local = local;
        this.id = this.path.hashCode();
        this.bucketId = 0;
    }

    /** A local file of the media store: its media id and album (bucket) id. */
    public Picture(int id, int bucketId, String path) {
        this.path = path == null ? "" : path;
        this.local = true;
        this.id = id;
        this.bucketId = bucketId;
    }

    /** Identifies the picture, e.g. in the thumbnail cache. */
    public int id() {
        return id;
    }

    /** The album (media bucket) the picture belongs to; 0 for none. */
    public int getBucketId() {
        return bucketId;
    }

    public String getPath() {
        return path;
    }

    public boolean isLocal() {
        return local;
    }

    /** The file to upload; null for a remote picture. */
    public String getLocalPath() {
        return local ? path : null;
    }

    /** What the uploader is told the file is: "video" or "image". */
    public String getUploadType() {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : kVideoSuffixes) {
            if (lower.endsWith(suffix)) {
                return "video";
            }
        }
        return "image";
    }
}
