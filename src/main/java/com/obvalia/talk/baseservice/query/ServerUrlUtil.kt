package com.obvalia.talk.baseservice.query

import android.content.Context
import com.obvalia.network.hostswitcher.HostSwitcher
import com.obvalia.network.hostswitcher.UploadSwitcher

/**
 * Where the app's servers are. The api host is a setting ([HostSwitcher]: the system property
 * "server.url", else the shared preference "server.url" of "server_config", else the production
 * host); the log host is the setting "server.log.url", else the api host when "server.url" is
 * set, else the production log host.
 */
object ServerUrlUtil {

    private const val KEY_LOG_URL = "server.log.url"
    private const val PRODUCTION_LOG_HOST = "https://log.app-host.example"

    @Volatile
    private var logHost: String? = null

    fun init(context: Context) {
        HostSwitcher.getInstance().init(context)
        readLogHost()
    }

    /**
     * Reads the settings again, so that a changed server setting takes effect.
     */
    fun loadConfig(context: Context) {
        HostSwitcher.getInstance().init(context)
        UploadSwitcher.getInstance().init(context)
        readLogHost()
    }

    fun serverUrl(): String {
        return HostSwitcher.getInstance().apiHost
    }

    fun isTestEnv(): Boolean {
        return HostSwitcher.getInstance().isTestEnv
    }

    /**
     * A path on the api host; a full url stays as it is.
     */
    fun buildUrl(path: String): String {
        return if (path.startsWith("http://") || path.startsWith("https://")) path else serverUrl() + path
    }

    fun getLogUrl(path: String): String {
        val host = logHost ?: readLogHost()
        return host + path
    }

    private fun readLogHost(): String {
        val switcher = HostSwitcher.getInstance()
        val host = switcher.getSetting(KEY_LOG_URL)?.takeIf { it.isNotEmpty() }?.trimEnd('/')
            ?: if (!switcher.getSetting(HostSwitcher.kKeyServerUrl).isNullOrEmpty()) switcher.apiHost
            else PRODUCTION_LOG_HOST
        logHost = host
        return host
    }
}
