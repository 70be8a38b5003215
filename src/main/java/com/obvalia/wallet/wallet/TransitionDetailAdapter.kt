/*
 * Fills each transaction row with its title, time and signed amount, and reuses recycled row
 * views.
 */
package com.obvalia.wallet.wallet

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.wallet.R
import com.obvalia.wallet.wallet.model.TransitionDetailList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * The rows of the wallet's transactions. With showCurrency the amounts carry the currency sign,
 * as the balance above them does.
 */
class TransitionDetailAdapter(
    activity: Activity,
    private val showCurrency: Boolean,
    list: TransitionDetailList
) : BaseListAdapter<TransitionDetailList.TransitionDetail>(activity, list) {

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is, and each of its texts is set again below, so nothing
        // from its last item remains.
        val view = convertView ?: LayoutInflater.from(mContext)
            .inflate(R.layout.view_item_transition_detail, parent, false)
        val detail = getItem(position) as TransitionDetailList.TransitionDetail
        view.findViewById<TextView>(R.id.tv_transition_title).text = detail.title
        // The time is in seconds, so it is multiplied by 1000 for Date, which takes milliseconds.
        view.findViewById<TextView>(R.id.tv_transition_time).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(detail.time * 1000))
        // Zero counts as incoming and shows "+".
        val sign = if (detail.amount < 0) "-" else "+"
        // Cents become units with two decimals: amount -1250 shows "-￥12.50" with showCurrency and
        // "-12.50" without.
        view.findViewById<TextView>(R.id.tv_transition_amount).text = String.format(Locale.getDefault(),
            "%s%s%.2f", sign, if (showCurrency) "￥" else "", abs(detail.amount) / 100.0)
        return view
    }
}
