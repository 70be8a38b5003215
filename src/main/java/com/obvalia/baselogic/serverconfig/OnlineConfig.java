/*
 * Keeps the app's server-side configuration as a process-wide singleton. The constructor first
 * reads the last saved JSON (GBK-encoded) from the data directory, so getters work before any
 * network call. refresh() sends the cached version to the server; when a reply carries a different
 * version, it replaces config and resource, rewrites the cache and notifies update listeners.
 * Getters read keys from the "config" object and fall back to empty values when keys are missing.
 */
package com.obvalia.baselogic.serverconfig;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfig implements HttpTask.Listener {

    private HttpTask task;
    /**
     * `config` holds the plain key/value settings read by the getters, and `resource` holds the
     * entries that OnlineResourceManager reads for downloadable files. Both are non-null after
     * construction.
     */
    private JSONObject config, resource;
    private int version;

    public interface OnlineConfigUpdateListener {

        void onOnlineConfigUpdate();

    }

    /**
     * The holder class makes the JVM create the instance lazily and exactly once, on the first
     * getInstance() call.
     */
    private static final class OnlineConfigHolder {
		static final OnlineConfig instance = new OnlineConfig();
	}

	public JSONObject getResource() {
		return resource;
    }

    public static OnlineConfig getInstance() {
		return OnlineConfigHolder.instance;
    }

    private OnlineConfig() {
        loadCache();
    }

    private String getConfigUrl() {
        if (AppInstanceHelper.getInstance().isSingaporeMath()) {
            return "/appconfig/singaporemath/get";
        } else {
            return "/appconfig/get";
        }
    }

    private String getCachePath() {
        return PathManager.getInstance().getDataDir() + "OnlineConfig.dat";
    }

    private void loadCache() {
        JSONObject object = FileEx.readJson(new File(getCachePath()), "GBK");
        applyConfig(object);
    }

    /**
     * A null object keeps the current values. Otherwise a missing "config" or "resource" key
     * yields null from optJSONObject, which is then replaced by an empty object, so callers never
     * get null.
     */
    private void applyConfig(JSONObject object) {
        if (object != null) {
            version = object.optInt("version");
            config = object.optJSONObject("config");
            resource = object.optJSONObject("resource");
        }

        if (config == null) {
            config = new JSONObject();
        }

        if (resource == null) {
            resource = new JSONObject();
        }
    }

    private void saveCache(JSONObject object) {
        FileEx.writeJson(object, new File(getCachePath()), "GBK");
    }

	public JSONObject getConfig() {
        if (config == null) {
            config = new JSONObject();
        }
		return config;
    }

    public String getWhiteBoardUrl() {
        return getConfig().optString("white_board_url");
    }

    public String getCameraRotateDevices() {
        // The server value is appended to a fixed comma-separated list. When the server sends
        // nothing, the result ends with a trailing comma.
        return "MRX-W09,MRX-AL09,MRX-AL19,BAH3-AL00,BAH3-W09,SCM-W09,SCM-AL09," + getConfig().optString("android_camera_rotate_device");
    }

    public String getGovLogoUrl(int country, int index) {
        // The key is built from both numbers, e.g. country 3 and index 1 read "gov_logo_url_3_1",
        // and a missing key returns "".
        return getConfig().optString("gov_logo_url_" + country + "_" + index);
    }

    public String getDefaultGovLogoUrl(int index) {
        return getGovLogoUrl(0, index);
    }

    public String getRtcHandupConfirm(){
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("rtc_handup_confirm_cn");
        } else {
            return getConfig().optString("rtc_handup_confirm_en");
        }
    }

    public String getReservePic(){
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("reserve_pic_cn");
        } else {
            return getConfig().optString("reserve_pic_en");
        }
    }

    /**
     * Returns null when the array is missing or empty. Entries that getInt can't convert are
     * logged and skipped, so the list can be shorter than the array.
     */
    @Nullable
    public ArrayList<Integer> getLiveReward(){
        JSONArray array = getConfig().optJSONArray("live_reward");
        if (array == null || array.length() == 0) {
            return null;
        }

        ArrayList<Integer> ret = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                ret.add(array.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
    public JSONObject getSplashAction() {
        // The global build is checked first, so it wins even if the domestic check would also
        // match.
        if(BaseApp.isGlobalBuild()){
            return getConfig().optJSONObject("splash_action_teacher");
        }else if(BaseApp.isDomesticBuild()){
            return getConfig().optJSONObject("splash_action_student_junior");
        }else {
            return getConfig().optJSONObject("splash_action_student");
        }
    }


    public String getString(String key) {
        return getConfig().optString(key);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Clearing the task first lets refresh() start a new request even when this reply fails or
        // is unchanged.
        this.task = null;

        HttpEngine.Result result = task.result;
        JSONObject object = result.data;
        if (result.success && object != null) {
            // A reply without "version" defaults to the cached version and is treated as
            // unchanged, so nothing is applied or saved.
            int teachingAidVersion = object.optInt("version", this.version);

            LogEx.d("mVersion: " + version + ", version: " + teachingAidVersion);
            LogEx.d("object: " + object);
            if (version == teachingAidVersion) {
                return;
            }
            applyConfig(object);
            saveCache(object);

            // Listeners are called over a copy, so one that registers another listener during the
            // callback does not break the iteration.
            ArrayList<OnlineConfigUpdateListener> savedListeners = new ArrayList<>(listeners);
            for (OnlineConfigUpdateListener i : savedListeners) {
                i.onOnlineConfigUpdate();
            }
        }
    }

    private final HashSet<OnlineConfigUpdateListener> listeners = new HashSet<>();

    public void addUpdateListener(OnlineConfigUpdateListener listener) {
        listeners.add(listener);
    }

    /**
     * At most one request is in flight. Calls made while a request is pending are ignored rather
     * than queued.
     */
    public void refresh() {
        if (task != null) {
            return;
        }

        task = new HttpTaskBuilder(getConfigUrl())
                .addParam("version", version)
                .setListener(this)
                .execute();
    }

}
