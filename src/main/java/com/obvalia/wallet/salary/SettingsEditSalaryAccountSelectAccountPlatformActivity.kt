/*
 * Lists the receiving platforms loaded by SalaryAccountEditViewModel and returns the one tapped to
 * the caller. initViews starts the load, and initObserver builds a new AccountPlatformAdapter each
 * time the platforms LiveData emits. setPlatformAdapter adds a tip row after the platforms. The
 * adapter styles that row differently and ignores taps on it. Tapping any other row sets RESULT_OK
 * with the platform in the "account_platform" extra and closes the activity.
 */
package com.obvalia.wallet.salary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.utils.extension.setTextSizePx
import com.obvalia.utils.extension.setDrawablePadding
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountPlatformBinding
import com.obvalia.wallet.salary.model.AccountPlatform
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel

@Route(name = "选择收款平台", path = "/wallet/salary/account/selectplatform")
class SettingsEditSalaryAccountSelectAccountPlatformActivity :
    BaseBindingActivity<SalaryAccountEditViewModel, SettingsActivityEditSalarySelectAccountPlatformBinding>() {
    override fun initViews() {
        mViewModel.loadPlatforms()
    }

    override fun initObserver() {
        mViewModel.platforms.observe(this) {
            setPlatformAdapter(it)
        }
    }

    private fun setPlatformAdapter(platforms: ArrayList<AccountPlatform>?) {
        // Appends a non-selectable tip entry (platformId -1) after the platforms
        if (platforms?.isNotEmpty() == true) {
            // The tip is added only to a non-empty list. A null or empty list gets no tip row, so
            // the adapter reports 0 rows.
            platforms.add(AccountPlatform(getString(R.string.settings_salary_account_airwallex_tip), -1, ""))
        }
        mBindingView.rvPlatforms.adapter = AccountPlatformAdapter(this, platforms)
    }

    override fun registerListeners() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.settings_activity_edit_salary_select_account_platform
    }

    private inner class AccountPlatformAdapter(private val context: Context, private var platforms: ArrayList<AccountPlatform>?): BaseAdapter() {
        override fun getCount(): Int {
            // A null list counts as 0 rows, so getView and its non-null cast of getItem are never
            // reached for it.
            return platforms?.size ?: 0
        }

        override fun getItem(position: Int): AccountPlatform? {
            return platforms?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val accountPlatform = getItem(position) as AccountPlatform
            var view: View? = convertView
            // Inflation and the tvText lookup happen only when there is no recycled view. The
            // holder kept in the tag lets a recycled view skip both.
            if (null == view) {
                val holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.settings_item_salary_account_option, null)
                holder.textView = view.findViewById<View>(R.id.tvText) as TextView
                view.tag = holder
            }

            (view?.tag as ViewHolder).let {
                it.textView?.text = accountPlatform?.platformName
                // Both branches set size, padding, height, icon, colour and click listener on
                // every bind because a recycled view keeps the previous row's styling. For
                // example, a view first bound as the tip row and later reused for a platform needs
                // its icon cleared and its height fixed again.
                when (accountPlatform?.platformId) {
                    -1 -> {
                        // The dimension is converted to whole pixels once and used both as the
                        // text size and as the gap between the icon and the text.
                        val textSize = ResourcesUtils.getDimension(
                            this@SettingsEditSalaryAccountSelectAccountPlatformActivity,
                            R.dimen.salary_account_platform_tip_size
                        ).toInt()
                        it.textView?.setTextSizePx(textSize)
                        it.textView?.setDrawablePadding(textSize)
                        // WRAP_CONTENT lets the tip row fit its text, instead of the fixed item
                        // height that platform rows set below.
                        it.textView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        it.textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.salary_account_platform_tip_icon,
                            0,
                            0,
                            0
                        )
                        it.textView?.setTextColorRes(R.color.salary_account_platform_tip_text)
                        // The empty listener replaces any platform listener left on a recycled
                        // view, so tapping the tip row returns nothing.
                        it.textView?.setOnClickListener {
                        }
                    }
                    else -> {
                        it.textView?.setTextSizePx(0)
                        it.textView?.setDrawablePadding(0)
                        it.textView?.layoutParams?.height = ResourcesUtils.getDimension(
                            this@SettingsEditSalaryAccountSelectAccountPlatformActivity,
                            R.dimen.salary_account_platform_item_height
                        ).toInt()
                        it.textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        it.textView?.setTextColorRes(R.color.salary_account_platform_text)
                        // The lambda captures this row's accountPlatform, and each bind sets it
                        // again, so a recycled view always returns the platform it now shows.
                        it.textView?.setOnClickListener {
                            val intent = Intent()
                            intent.putExtra("account_platform", accountPlatform)
                            // The result is set before finish so that the calling screen receives
                            // the chosen platform when this activity closes.
                            this@SettingsEditSalaryAccountSelectAccountPlatformActivity.setResult(Activity.RESULT_OK, intent)
                            this@SettingsEditSalaryAccountSelectAccountPlatformActivity.finish()
                        }
                    }
                }

            }

            return view
        }

        private inner class ViewHolder {
            var textView: TextView? = null
        }
    }
}
