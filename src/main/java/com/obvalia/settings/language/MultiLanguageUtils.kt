/*
 * Stores a chosen language and country code in shared preferences and applies them to contexts.
 * After init, a lifecycle callback checks each newly created activity. When a non-empty saved pair
 * differs from that activity's current locale, it overrides the activity's resource configuration.
 * setLanguage applies and saves a pair, while an empty pair only clears the preference;
 * useSystemLanguage applies the system's first locale and then clears the saved pair.
 */
package com.obvalia.settings.language

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.obvalia.utils.SPUtil
import java.util.Locale

object MultiLanguageUtils {

    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                val savedPair = loadSavedLanguage()
                val language = savedPair.first
                val country = savedPair.second
                // If either saved code is empty, including when nothing has been saved, the
                // activity keeps whatever locale it already has.
                if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
                    if (!isLocaleApplied(activity)) {
                        updateLocale(activity, Locale(language, country))
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}

        }

    /** From the app's start on, each new activity shows the saved language. */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    @Suppress("DEPRECATION")
    private fun getContextLocale(context: Context): Locale {
        // Only the first entry of the context's locale list is compared against the saved pair.
        return context.resources.configuration.locales[0]
    }

    private fun loadSavedLanguage(): Pair<String, String> {
        val language =
            SPUtil.getString("ChangeLanguage", "")
        val country =
            SPUtil.getString("ChangeCountry", "")
        // Null reads become empty strings, so callers can test with TextUtils.isEmpty and compare
        // pairs directly.
        return Pair(language ?: "", country ?: "")
    }

    @Suppress("DEPRECATION")
    private fun getSystemLocales(): LocaleListCompat {
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)
    }

    private fun isLocaleApplied(context: Context): Boolean {
        val currentLocale = getContextLocale(context)
        val language = currentLocale.language
        val country = currentLocale.country
        val savedPair = loadSavedLanguage()
        // For example, a context in ja_JP with ("ja", "JP") saved counts as applied and is left
        // alone.
        return TextUtils.equals(language, savedPair.first) &&
                TextUtils.equals(country, savedPair.second)
    }

    private fun saveLanguage(language: String, country: String) {
        SPUtil.putString(
            "ChangeLanguage",
            language
        )
        SPUtil.putString(
            "ChangeCountry",
            country
        )
    }

    private fun updateLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val configuration = resources.configuration
        // Sets the locale both as the primary locale and as a one-entry locale list, then pushes
        // the configuration into these resources with updateConfiguration.
        configuration.setLocale(locale)
        configuration.setLocales(LocaleList(locale))
        context.createConfigurationContext(configuration)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, metrics)
    }

    fun setLanguage(
        context: Context,
        language: String = "",
        country: String = ""
    ) {
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
            // 清除保存的语言偏好，下次初始化跟随系统
            saveLanguage("", "")
        } else {
            // The given context is updated before the pair is saved, so it changes at once; other
            // activities pick up the change in onActivityCreated.
            updateLocale(context, Locale(language, country))
            saveLanguage(language, country)
        }
    }

    fun useSystemLanguage(context: Context) {
        // Entry 0 may be null, in which case both codes become empty.
        val systemLocal = getSystemLocales()[0]
        val language = systemLocal?.language ?: ""
        val country = systemLocal?.country ?: ""
        // The first call applies the system locale to the context and saves it. The second call,
        // with the default empty codes, then clears the saved pair, so later activities are not
        // overridden.
        setLanguage(context, language, country)
        setLanguage(context)
    }

    /**
     * 获取保存的语言偏好
     * @return Pair<语言代码, 国家代码>，如果未设置则返回 ("", "")
     */
    fun getSavedLanguage(): Pair<String, String> {
        return loadSavedLanguage()
    }
}
