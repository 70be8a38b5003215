/*
 * Downloads the data files listed in the online config's "resource" section and tells registered
 * listeners when each one finishes. Each resource key maps to an entry with an "md5" name and a
 * "url". The local file is named after the md5, so a changed md5 in a new config leads to a new
 * download. The manager registers itself with OnlineConfig when it is created, so every config
 * update re-runs downloadAll().
 */
package com.obvalia.baselogic.serverconfig;

import androidx.annotation.Nullable;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class OnlineResourceManager implements OnlineConfig.OnlineConfigUpdateListener {

    private static OnlineResourceManager instance = null;

    public enum DownloadType {
        kCountry,
        kBank,
        kLocation,
        kStudentScore,
        kLevelInfo,
        kMathLevelInfo,
        kRoomStat,
    }

    private final HashSet<OnlineResourceDownloadListener> listeners = new HashSet<>();

    /**
     * Registering here means config updates trigger downloads only once getInstance() has been
     * called somewhere.
     */
    private OnlineResourceManager() {
        OnlineConfig.getInstance().addUpdateListener(this);
    }

    public static OnlineResourceManager getInstance() {
        if (instance == null) {
            synchronized (OnlineResourceManager.class) {
                if (instance == null) {
                    instance = new OnlineResourceManager();
                }
            }
        }
        return instance;
    }

    public void addListener(OnlineResourceDownloadListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Returns null when the key has no entry or no md5. Example: md5 "abc" maps to the data
     * directory followed by "abc.txt".
     */
    @Nullable
    private String getMd5FilePath(String key) {
        JSONObject object = OnlineConfig.getInstance().getResource().optJSONObject(key);
        if (object == null) {
            return null;
        }

        String fileName = object.optString("md5");
        if (fileName.isEmpty()) {
            return null;
        }

        return PathManager.getInstance().getDataDir() + fileName + ".txt";
    }

    @Nullable
    private String getUrl(String key) {
        JSONObject object = OnlineConfig.getInstance().getResource().optJSONObject(key);
        if (object == null) {
            return null;
        }

        return object.optString("url");
    }

    /**
     * Listeners are notified for every finished task; the task's result is not inspected here.
     */
    private void onDownloadFinish(DownloadType type, HttpTask task) {
        notifyDownloaded(type);
    }

    private void notifyDownloaded(DownloadType type) {
        // A copy is iterated so listeners can register others from inside the callback.
        ArrayList<OnlineResourceDownloadListener> copyList = new ArrayList<>(this.listeners);
        for (OnlineResourceDownloadListener i : copyList) {
            i.onResourceDownloaded(type);
        }
    }

    private void downloadIfMissing(String key, DownloadType type) {
        String filePath = getMd5FilePath(key);
        String url = getUrl(key);

        if (filePath == null || url == null) {
            return;
        }

        File file = new File(filePath);
        // An existing file counts as already downloaded, so only files whose md5-named file is
        // absent are fetched.
        if (!file.exists()) {
            new HttpTaskBuilder(url)
                    .setType("download")
                    .setFilePath(filePath)
                    .setListener(task -> {
                        onDownloadFinish(type, task);
                    })
                    .execute();
        }
    }

    public interface OnlineResourceDownloadListener {

        void onResourceDownloaded(DownloadType type);
    }

    /**
     * Returns the expected path even before the download has finished, so callers should check
     * exists().
     */
    @Nullable
    public File getCachedFile(String key) {
        String filePath = getMd5FilePath(key);
        if (filePath!= null){
            return new File(filePath);
        }else {
            return null;
        }
    }

    /**
     * Each config resource key is paired with the DownloadType passed to listeners, and each key
     * is checked independently.
     */
    public void downloadAll() {
        downloadIfMissing("country", DownloadType.kCountry);
        downloadIfMissing("bank", DownloadType.kBank);
        downloadIfMissing("location", DownloadType.kLocation);
        downloadIfMissing("stuscore", DownloadType.kStudentScore);
        downloadIfMissing("levelinfo", DownloadType.kLevelInfo);
        downloadIfMissing("mathlevelinfo", DownloadType.kMathLevelInfo);
        downloadIfMissing("roomstat", DownloadType.kRoomStat);
    }

    @Override
    public void onOnlineConfigUpdate() {
        downloadAll();
    }
}
