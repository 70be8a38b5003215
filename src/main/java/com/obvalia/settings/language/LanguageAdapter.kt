/*
 * Binds each language row. It shows the row's label and checks the row when its language and
 * country codes equal the saved preference from MultiLanguageUtils. Every row uses the same single
 * item layout registered as type 0.
 */
package com.obvalia.settings.language

import android.content.Context
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.obvalia.settings.BR
import com.obvalia.settings.R
import com.obvalia.settings.databinding.ItemLanguageBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class LanguageAdapter(
    context: Context,
    list: ObservableArrayList<Triple<String, String, String>>
) : MultiTypeAdapter<Triple<String, String, String>>(context, list) {

    init {
        addItemType(0, R.layout.item_language)
    }

    private fun currentLocale(): Pair<String, String> {
        return MultiLanguageUtils.getSavedLanguage()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindItem(
        holder: BindingViewHolder<*>,
        position: Int,
        viewType: Int
    ): Boolean {
        val triple = items[position] as Triple<String, String, String>?
        (holder.binding as? ItemLanguageBinding)?.let {
            it.content.text = triple?.first
            // The saved pair is read again for each bound row, so a rebind reflects the latest
            // stored choice.
            val current = currentLocale()
            // Both codes must match. With ("zh", "HK") saved, the ("zh", "ZH") row stays unchecked
            // even though the language is the same.
            it.image.isChecked =
                TextUtils.equals(triple?.second, current.first)
                        && TextUtils.equals(triple?.third, current.second)
        }
        return true
    }

    override fun bindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        item: Triple<String, String, String>?
    ) {
        // Exposes the row and the adapter's presenter to the item layout's binding variables.
        holder.binding.setVariable(BR.item, item)
        holder.binding.setVariable(BR.presenter, presenter)
    }
}
