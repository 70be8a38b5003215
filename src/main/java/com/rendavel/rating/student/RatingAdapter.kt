/*
 * Fills list rows with ratings from a RatingQueryList, which the base adapter also gets as its
 * data. getCount caps the rows at limit only after setEnableLoadMore(false); by default every
 * loaded rating is shown.
 */
package com.rendavel.rating.student

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.imageloader.ImageLoadUtil
import com.rendavel.rating.R
import com.rendavel.rating.student.model.Rating
import com.rendavel.rating.student.model.RatingQueryList

/**
 * Rows of ratings: the student, the stars, the comment and the lesson's date. With a limit, only
 * that many rows show unless loading more is enabled.
 */
class RatingAdapter(context: Context?, private val ratings: RatingQueryList?, private val limit: Int = 0) :
    BaseListAdapter<Rating>(context, ratings) {
    private var enableLoadMore = true

    fun setEnableLoadMore(enable: Boolean) {
        enableLoadMore = enable
    }

    override fun getCount(): Int {
        val count = super.getCount()
        // Example: with 12 ratings loaded, limit 3 and load more off, this gives 3. With load more
        // on, or with limit 0, it gives 12.
        return if (!enableLoadMore && limit > 0) minOf(count, limit) else count
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_rating, parent, false)
        // With no list, or no item at this position, the row comes back unfilled.
        val rating = ratings?.itemAt(position) ?: return view
        ImageLoadUtil.getImageLoader().displayCircleImage(rating.student.getAvatarUrl(),
            view.findViewById(R.id.imgAvatar), R.drawable.default_avatar)
        view.findViewById<TextView>(R.id.tvName).text = rating.student.getDisplayName()
        // One star character is shown per point: a score of 4 shows four stars, and a score of 0
        // shows an empty text.
        view.findViewById<TextView>(R.id.tvScore).text = "★".repeat(rating.score)
        view.findViewById<TextView>(R.id.tvContent).text = rating.comment
        // time is in milliseconds, because Rating.parse multiplies the server's seconds by 1000.
        view.findViewById<TextView>(R.id.tvTime).text = GeneralTimeUtil.formatDate(mContext, rating.time)
        return view
    }
}
