package com.obvalia.talk.baseservice.service

import android.content.Context
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.template.IProvider

/** A teacher's ratings, at "/rating/service/list/get". */
interface RatingListService : IProvider {
    /** courseId 0: all courses; result gets (success, has more). */
    fun createRatingListAdapter(
        context: Context, accountId: Long, courseId: Long, limit: Int, enableLoadMore: Boolean,
        result: (suc: Boolean, hasMore: Boolean) -> Unit
    ): BaseListAdapter<*>
}
