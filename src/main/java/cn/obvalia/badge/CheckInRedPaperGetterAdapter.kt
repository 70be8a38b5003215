/*
 * Fills the rows of a list of red-packet openers: each row reuses convertView when one is handed
 * back, otherwise inflates view_item_red_paper_getter, then shows the opener's round avatar,
 * display name and formatted amount.
 */
package cn.obvalia.badge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import cn.obvalia.badge.model.CheckInRedPaperGetter
import cn.obvalia.badge.model.CheckInRedPaperGetterList
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.utils.FormatUtils

/** One row per opener of a red packet: avatar, name and the amount got. */
class CheckInRedPaperGetterAdapter(context: Context?, list: CheckInRedPaperGetterList?) :
    BaseListAdapter<CheckInRedPaperGetter>(context, list) {

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext)
            .inflate(R.layout.view_item_red_paper_getter, parent, false)
        // The cast holds for items of a CheckInRedPaperGetterList; when the opener's uid was not
        // among the page's users, member is null and the avatar and name calls receive null.
        val getter = getItem(position) as CheckInRedPaperGetter
        ImageLoadUtil.getImageLoader().displayCircleImage(
            getter.member?.getAvatarUrl(), view.findViewById<ImageView>(R.id.ivAvatar), R.mipmap.a
        )
        view.findViewById<TextView>(R.id.tvName).text = getter.member?.getDisplayName()
        view.findViewById<TextView>(R.id.tvAmount).text =
            mContext.getString(R.string.red_paper_getter_amount, FormatUtils.formatMoney(getter.amount))
        return view
    }
}
