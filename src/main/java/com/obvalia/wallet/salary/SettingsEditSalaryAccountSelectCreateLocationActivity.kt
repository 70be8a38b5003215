/*
 * Lists the bank account-opening locations loaded by SalaryAccountEditViewModel and returns the
 * one tapped to the caller. initViews starts the load, and each emission of createLocations
 * installs a new AccountLocationAdapter. Every row shows the location's countryName(). Tapping a
 * row sets RESULT_OK with that AccountCreateLocation in the "account_create_location" extra and
 * finishes.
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

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountLocationBinding
import com.obvalia.wallet.salary.model.AccountCreateLocation
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel

@Route(name = "选择银行开户地", path = "/wallet/salary/account/selectlocation")
class SettingsEditSalaryAccountSelectCreateLocationActivity :
    BaseBindingActivity<SalaryAccountEditViewModel, SettingsActivityEditSalarySelectAccountLocationBinding>() {
    override fun initViews() {
        mViewModel.loadCreateLocations()
    }

    override fun initObserver() {
        mViewModel.createLocations.observe(this) {
            // This reads the LiveData's current value rather than the emitted argument. Inside the
            // observer callback, both hold the same list.
            setLocationAdapter(mViewModel.createLocations.value)
        }
    }

    private fun setLocationAdapter(locations: ArrayList<AccountCreateLocation>?) {
        mBindingView.rvLocations.adapter = AccountLocationAdapter(this, locations)
    }

    override fun registerListeners() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.settings_activity_edit_salary_select_account_location
    }

    private inner class AccountLocationAdapter(private val context: Context, private var locations: ArrayList<AccountCreateLocation>?) : BaseAdapter() {
        override fun getCount(): Int {
            return locations?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            // The non-null assertion is never hit for a null list, because getCount then returns 0
            // and no rows are bound.
            return locations?.get(position)!!
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            if (null == view) {
                val holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.settings_item_salary_account_option, null)
                holder.textView = view.findViewById<View>(R.id.tvText) as TextView
                view.tag = holder
            }

            (view?.tag as ViewHolder).let {
                // The location is looked up and the click listener is reassigned on every bind, so
                // a recycled view returns the location of its current position.
                val location = getItem(position) as AccountCreateLocation
                it.textView?.text = location.countryName()
                it.textView?.setOnClickListener {
                    Intent().apply {
                        this.putExtra("account_create_location",location)
                        // Setting the result before finish makes it reach the caller when the
                        // activity closes.
                        this@SettingsEditSalaryAccountSelectCreateLocationActivity.setResult(Activity.RESULT_OK, this)
                        this@SettingsEditSalaryAccountSelectCreateLocationActivity.finish()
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
