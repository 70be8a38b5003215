/*
 * A custom search header that inflates view_search into itself during construction. When that
 * inflation finishes, it finds the title and, if immersion is supported, pushes the search group
 * down by the status bar height. The setters restyle the title icon, text colour and divider.
 * searchViewTitle is lateinit, so setSearchIcon and setTextColor throw if they run before
 * onFinishInflate has assigned it.
 */
package com.rendavel.teacher.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import cn.cydevex.ResourcesUtils
import com.rendavel.teacher.R
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

class SearchView : FrameLayout {

    /**
     * Delegates with defStyleAttr 0, so both constructors end up inflating the layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    private lateinit var viewGroupSearch: View
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_search, this)
    }

    private lateinit var searchViewTitle : TextView
    override fun onFinishInflate() {
        super.onFinishInflate()
        searchViewTitle = findViewById(R.id.searchViewTitle)

        if (ImmersionUtil.isSupportImmersion()) {
            viewGroupSearch = findViewById(R.id.view_group_search)
            (viewGroupSearch.layoutParams as LinearLayout.LayoutParams?).run {
                this?.topMargin = AndroidPlatformUtil.getStatusBarHeight(context)
            }
        }
    }

    fun setSearchIcon(@DrawableRes iconRes: Int) {
        // Puts the icon on the left and clears any drawables on the other three sides.
        searchViewTitle.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    fun setTextColor(@ColorRes textColorRes: Int) {
        searchViewTitle.setTextColor(ResourcesUtils.getColor(context, textColorRes))
    }

    fun setDividerLineColor(@ColorRes colorRes: Int) {
        // The divider is looked up on each call rather than cached in a field.
        findViewById<View>(R.id.divider_line).setBackgroundColor(ResourcesUtils.getColor(context, colorRes))
    }
}
