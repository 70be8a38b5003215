package com.obvalia.settings.language

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.settings.R
import com.obvalia.settings.databinding.FragmentChangeLanguageBinding
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/rendavel_settings/change_language/fragment")
class ChangeLanguageFragment : BaseFragment<FragmentChangeLanguageBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_change_language
    }

    override fun initViews() {
        dataBindingView.listLanguage.apply {
            // Each item is (label, language, country). Tapping an item asks for confirmation
            // before anything changes.
            val adapter = LanguageAdapter(context, buildLanguageList())
            adapter.setItemClickPresenter(object : ItemClickPresenter<Triple<String, String, String>> {
                override fun onItemClick(
                    view: View,
                    item: Triple<String, String, String>,
                ) {
                    switchLanguage(item.second, item.third)
                }
            })
            setAdapter(adapter)
            layoutManager = LinearLayoutManager(context)
        }
        val navigationBar = dataBindingView.navLanguage
        navigationBar.setTitle(getString(R.string.language_title))
        // Back goes through the fragment transactor when one is set, and otherwise falls back to
        // the host activity.
        navigationBar.setBackViewClickListener {
            val transactor = mFragmentTransactor
            if (null != transactor) {
                transactor.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The list order is the display order. The first entry has an empty language and country,
     * which switchLanguage treats as follow system. The adapter marks that entry checked when no
     * pair is saved.
     */
    private fun buildLanguageList(): ObservableArrayList<Triple<String, String, String>> {
        val result = ObservableArrayList<Triple<String, String, String>>()
        result.add(Triple(getString(R.string.language_follow_system), "", ""))
        result.add(Triple(getString(R.string.language_simplified), "zh", "ZH"))
        result.add(Triple(getString(R.string.language_traditional), "zh", "HK"))
        result.add(Triple(getString(R.string.language_japanese), "ja", "JP"))
        result.add(Triple(getString(R.string.language_thai), "th", "TH"))
        result.add(Triple(getString(R.string.language_vietnamese), "vi", "VN"))
        return result
    }

    private fun switchLanguage(language: String, country: String) {
        SimpleAlert.Builder(mActivity!!)
            .setMessage(getString(R.string.language_alert_message))
            .setCancelText(getString(context, R.string.cancel))
            .setConfirmText(getString(context, R.string.logic_ok))
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    // Both codes empty means follow system. Any other pair is applied and stored.
                    if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
                        MultiLanguageUtils.useSystemLanguage(mActivity!!)
                    } else {
                        MultiLanguageUtils.setLanguage(mActivity!!, language, country)
                    }
                    try {
                        // The restart is posted 1000 ms after confirmation, and restartApp
                        // receives a further 500 as its own argument. The class to restart into
                        // comes from the splash route.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val clazz = Class.forName(BaseAppHelper.splashRoute)
                            AndroidPlatformUtil.restartApp(context, clazz, 500)
                        }, 1000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }
            .show()

    }
}
