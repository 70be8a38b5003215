package com.obvalia.baselogic.checkupdate

import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.SPUtil
import org.json.JSONObject

/**
 * Asks the server for the newest version of the app ("/base/version/check" with the installed
 * version code) and keeps the answer: [hasNewVersion], and the newest version's data
 * ([VersionData.getLatest]).
 */
class CheckUpdateManager private constructor() {

    /**
     * Told the outcome of every check.
     */
    interface OnCheckUpdateListener {
        fun onCheckUpdateResult(
            success: Boolean,
            isNewVersion: Boolean,
            versionData: VersionData?,
            errMsg: String?
        )
    }

    /**
     * A version offered by the server. [updateType] is "alert" (asked each time), "alertone"
     * (asked once), "force" (must update) or anything else (not asked).
     */
    class VersionData {
        var version: String? = null
        var versionCode: Long = 0
        var versionName: String? = null
        var updateType: String? = null
        var downloadUrl: String? = null
        var description: String? = null

        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("version", version)
            json.put("versioncode", versionCode)
            json.put("versionname", versionName)
            json.put("updatetype", updateType)
            json.put("url", downloadUrl)
            json.put("desc", description)
            return json
        }

        /**
         * Stores this version as the one last shown to the user ([loadCached]).
         */
        fun save() {
            SPUtil.putString(KEY_SHOWN, toJson().toString())
        }

        companion object {

            private const val KEY_SHOWN = "check_update_shown_version"

            @Volatile
            private var latest: VersionData? = null

            fun parse(json: JSONObject): VersionData {
                val data = VersionData()
                data.versionCode = json.optLong("versioncode")
                data.version = json.optString("version", data.versionCode.toString())
                data.versionName = json.optString("versionname")
                data.updateType = json.optString("updatetype")
                data.downloadUrl = json.optString("url")
                data.description = json.optString("desc")
                return data
            }

            /**
             * The version last shown to the user, or null.
             */
            @JvmStatic
            fun loadCached(): VersionData? {
                val text = SPUtil.getString(KEY_SHOWN, null)
                if (text.isNullOrEmpty()) {
                    return null
                }
                return try {
                    parse(JSONObject(text))
                } catch (e: org.json.JSONException) {
                    null
                }
            }

            /**
             * The newest version found by the last check that found one, or null.
             */
            @JvmStatic
            fun getLatest(): VersionData? {
                return latest
            }

            internal fun setLatest(data: VersionData?) {
                latest = data
            }
        }
    }

    /**
     * Whether the last check found a version newer than the installed one.
     */
    var hasNewVersion: Boolean = false
        private set

    private var listener: OnCheckUpdateListener? = null

    fun setListener(listener: OnCheckUpdateListener?) {
        this.listener = listener
    }

    fun checkUpdate(owner: LifecycleOwner?) {
        checkUpdate(owner, null)
    }

    internal fun checkUpdate(owner: LifecycleOwner?, callback: OnCheckUpdateListener?) {
        val context = BaseApp.getApplication()
        val installed = PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)
        )
        HttpTaskBuilder("/base/version/check")
            .addParam("versioncode", installed)
            .addParam("platform", "android")
            .setLifecycleOwner(owner)
            .setListener { task: HttpTask ->
                val result = task.result
                var data: VersionData? = null
                if (result.success) {
                    data = result.data?.optJSONObject("ent")?.let { VersionData.parse(it) }
                    hasNewVersion = data != null && data.versionCode > installed
                    if (hasNewVersion) {
                        VersionData.setLatest(data)
                    }
                }
                val errMsg = if (result.success) null else result.errorMessage()
                listener?.onCheckUpdateResult(result.success, hasNewVersion, data, errMsg)
                callback?.onCheckUpdateResult(result.success, hasNewVersion, data, errMsg)
            }
            .execute()
    }

    companion object {

        private val manager: CheckUpdateManager by lazy { CheckUpdateManager() }

        @JvmStatic
        fun getInstance(): CheckUpdateManager {
            return manager
        }
    }
}
