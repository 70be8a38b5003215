/*
 * Wraps the Firebase Remote Config instance. The first access to this object applies default
 * settings, then starts a fetch-and-activate whose outcome is only logged.
 */
package com.alvevel.overseas.config

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.obvalia.utils.LogEx

object FBRemoteConfig: IRemoteConfig {

    private const val TAG = "FBRemoteConfig"

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().build()
        )
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(::onFetchComplete)
    }

    /**
     * A successful task whose Boolean is false, meaning no newer values were activated, still
     * counts as success; only a failed fetch takes the else branch.
     */
    private fun onFetchComplete(task: Task<Boolean?>) {
        if (task.isSuccessful) {
            LogEx.log("jsmith RemoteConfig fetch success")
        } else {
            LogEx.log("jsmith RemoteConfig fetch failed")
        }
    }


    interface RemoteConfigListener

    private val listeners = mutableListOf<RemoteConfigListener>()
}
