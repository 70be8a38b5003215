/*
 * Shows the total size of the app's cache folder and clears it on a tap, then shows the new size.
 */
package com.obvalia.settings.universal

import android.text.format.Formatter
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.settings.R
import com.obvalia.settings.databinding.FragmentUniversalBinding
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.io.File

/**
 * General settings: the size of the app's cache (its cache folder), which a tap clears.
 */
@Route(path = "/rendavel_settings/universal/fragment")
class UniversalFragment : BaseFragment<FragmentUniversalBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_universal
    }

    override fun initViews() {
        dataBindingView.navUniversal.setBackViewClickListener {
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactBack()
            } else {
                activity?.onBackPressed()
            }
        }
        dataBindingView.clearCacheRow.setOnClickListener {
            // Each entry inside the cache folder is deleted, but the folder itself stays; with no
            // context nothing is deleted, yet the toast still shows.
            cacheDir()?.listFiles()?.forEach { it.deleteRecursively() }
            RendavelToastUtils.showToast(R.string.settings_cache_cleared)
            showCacheSize()
        }
        showCacheSize()
    }

    private fun cacheDir(): File? {
        return context?.cacheDir
    }

    private fun showCacheSize() {
        // Only files count, at any depth: two files of 1,000 and 2,000 bytes, one in a subfolder,
        // give 3,000; with no context the size is 0.
        val size = cacheDir()?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
        dataBindingView.tvCacheSize.text = Formatter.formatShortFileSize(context, size)
    }
}
