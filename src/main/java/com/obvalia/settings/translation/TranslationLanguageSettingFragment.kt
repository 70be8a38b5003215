/*
 * Page that lists a fixed set of translation languages with the saved one checked. Tapping a row
 * saves that language through Language.setCurrent and sets RESULT_OK on the host activity with the
 * activity's own intent. It then leaves the page the same way its back button does.
 */
package com.obvalia.settings.translation

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.settings.R
import com.obvalia.settings.databinding.FragmentChangeLanguageBinding
import com.obvalia.settings.databinding.ItemLanguageBinding
import com.obvalia.talk.baseservice.lanugage.Language
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * The languages texts can be translated into; the one tapped becomes the translation language
 * (Language.getCurrent) and the page closes with RESULT_OK.
 */
@Route(path = "/rendavel_settings/language/fragment")
class TranslationLanguageSettingFragment : BaseFragment<FragmentChangeLanguageBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_change_language
    }

    override fun initViews() {
        dataBindingView.navLanguage.setLeftText(getString(R.string.settings_translation_language))
        dataBindingView.navLanguage.setBackViewClickListener { goBack() }
        val adapter = TranslationLanguageAdapter(requireContext(), languages())
        adapter.setItemClickPresenter(object : ItemClickPresenter<Language> {
            override fun onItemClick(v: View, item: Language) {
                // The choice is saved before the result is set, so whoever reads
                // Language.getCurrent after RESULT_OK sees the new language.
                Language.setCurrent(item)
                // Handing back the host's own intent returns its extras unchanged; with no host
                // activity no result is set.
                mActivity?.setResult(Activity.RESULT_OK, mActivity?.intent)
                goBack()
            }
        })
        dataBindingView.listLanguage.layoutManager = LinearLayoutManager(context)
        dataBindingView.listLanguage.adapter = adapter
    }

    /**
     * With a fragment transactor the fragment is popped through it; otherwise the host activity
     * handles it as a back press.
     */
    private fun goBack() {
        val transactor = mFragmentTransactor
        if (transactor != null) {
            transactor.transactBack()
        } else {
            activity?.onBackPressed()
        }
    }

    /**
     * The rows appear in this order; each code is what onBindItem compares with the saved
     * language's code.
     */
    private fun languages(): ObservableArrayList<Language> {
        val list = ObservableArrayList<Language>()
        list.add(Language("en", "English"))
        list.add(Language("zh", "简体中文"))
        list.add(Language("zh-TW", "繁體中文"))
        list.add(Language("ja", "日本語"))
        list.add(Language("ko", "한국어"))
        list.add(Language("th", "ภาษาไทย"))
        list.add(Language("vi", "Tiếng Việt"))
        list.add(Language("es", "Español"))
        return list
    }

    /** One row per language; the current translation language is checked. */
    private class TranslationLanguageAdapter(context: Context, list: ObservableArrayList<Language>) :
        MultiTypeAdapter<Language>(context, list) {

        init {
            // A single view type, 0, inflated from item_language.
            addItemType(0, R.layout.item_language)
        }

        override fun onBindItem(holder: BindingViewHolder<out ViewDataBinding>, position: Int, viewType: Int): Boolean {
            val language = items[position]
            (holder.binding as? ItemLanguageBinding)?.let {
                it.content.text = language.displayName
                // Only the row whose code equals the saved one is checked: with "zh-TW" saved,
                // just the third row; with nothing saved getCurrent is null and no row is checked.
                it.image.isChecked = language.code == Language.getCurrent()?.code
            }
            return true
        }
    }
}
