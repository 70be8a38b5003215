package com.obvalia.baselogic.country.model

import com.obvalia.baselogic.serverconfig.OnlineResourceManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The country list, read from the "country" resource that OnlineResourceManager downloads (a JSON
 * array of countries, or an object holding it under "list"). The list is read again whenever a
 * new resource file arrives; it is empty until the first download.
 */
class CountryDataManager private constructor() :
    OnlineResourceManager.OnlineResourceDownloadListener {

    @Volatile
    private var countries: List<Country> = emptyList()

    @Volatile
    private var loadedFile: String? = null

    init {
        OnlineResourceManager.getInstance().addListener(this)
    }

    /**
     * The country with this dialling code ("86", "+86") or ISO code ("CN"); null when unknown.
     */
    fun getCountry(code: String?): Country? {
        if (code.isNullOrEmpty()) {
            return null
        }
        val key = code.replace("+", "")
        return getCountryList().firstOrNull {
            it.code() == key || it.countryStringCode().equals(key, ignoreCase = true)
        }
    }

    fun getCountryList(): List<Country> {
        val file = OnlineResourceManager.getInstance().getCachedFile(RESOURCE_KEY)
        if (file != null && file.path != loadedFile && file.exists()) {
            load(file)
        }
        return countries
    }

    override fun onResourceDownloaded(type: OnlineResourceManager.DownloadType) {
        if (type == OnlineResourceManager.DownloadType.kCountry) {
            loadedFile = null
        }
    }

    @Synchronized
    private fun load(file: File) {
        try {
            val text = file.readText(Charsets.UTF_8).trim()
            val array = if (text.startsWith("[")) {
                JSONArray(text)
            } else {
                JSONObject(text).optJSONArray("list") ?: JSONArray()
            }
            val result = ArrayList<Country>(array.length())
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { result.add(Country().parse(it)) }
            }
            countries = result
            loadedFile = file.path
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }
    }

    companion object {

        private const val RESOURCE_KEY = "country"

        private val manager: CountryDataManager by lazy { CountryDataManager() }

        @JvmStatic
        fun getInstance(): CountryDataManager {
            return manager
        }
    }
}
