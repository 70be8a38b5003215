/*
 * ARouter service that builds a rating list adapter for one account, optionally narrowed to a
 * course. It reports each query outcome to the caller through a callback. The query list is
 * configured and given its listener, then wrapped in an adapter and refreshed, so the returned
 * adapter is already loading.
 */
package com.rendavel.rating.provider

import android.content.Context
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rating.student.RatingAdapter
import com.rendavel.rating.student.model.RatingQueryList
import com.obvalia.talk.baseservice.service.RatingListService

@Route(path = "/rating/service/list/get", name = "提供列表")
class RatingListProvider : RatingListService {

    override fun init(context: Context?) {
    }

    override fun createRatingListAdapter(
        context: Context,
        accountId: Long,
        courseId: Long,
        limit: Int,
        enableLoadMore: Boolean,
        result: (suc: Boolean, hasMore: Boolean) -> Unit
    ): BaseListAdapter<*> {
        val ratingList = RatingQueryList(accountId)
        ratingList.setLimit(limit)
        // A course id of 0 or less means no course filter.
        if (courseId > 0) {
            ratingList.setCourseId(courseId)
        }
        // Registered before refresh(), so results from the first load also reach the callback.
        ratingList.registerOnQueryFinishListener { fromCache, fromServer, errMsg ->
            reportQueryState(result, ratingList, fromCache, fromServer, errMsg)
        }
        val adapter = RatingAdapter(context, ratingList, limit)
        adapter.setEnableLoadMore(enableLoadMore)
        ratingList.refresh()
        return adapter
    }

    companion object {
        private fun reportQueryState(
            result: (suc: Boolean, hasMore: Boolean) -> Unit,
            ratingList: RatingQueryList, fromCache: Boolean,
            fromServer: Boolean,
            errMsg: String?
        ) {
            // Success means at least one item is loaded, so an empty result reports false even
            // without an error message; hasMore comes straight from the query list.
            result(
                ratingList.itemCount() > 0,
                ratingList.hasMore()
            )
        }
    }
}
