/*
 * Connects the list loader to a SmartRefreshLayout. Pull-to-refresh fetches from offset 0 and
 * load-more appends the next page. After each response the items are mirrored into LiveData and
 * the layout's indicators are stopped.
 */
package com.obvalia.compose.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.lang.ref.WeakReference

abstract class SmartRefreshDataListViewModel<T> : DataListViewModel<T>() {
    /**
     * Held weakly so the view model does not keep the layout alive; once the layout is collected,
     * the finish calls are skipped.
     */
    private var layoutRef: WeakReference<SmartRefreshLayout>? = null

    private fun onRefresh(refreshLayout: RefreshLayout) {
        fetch(true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        fetch(false)
    }

    private val itemsLiveData = MutableLiveData<ArrayList<T>>()

    val items: LiveData<ArrayList<T>> = itemsLiveData

    override fun onDataLoaded() {
        itemsLiveData.setValue(itemsFlow.value.items)
        layoutRef?.get()?.let { layout ->
            layout.finishLoadMore()
            layout.finishRefresh()
            // Load-more stays enabled only while the last response reported more pages.
            layout.setEnableLoadMore(itemsFlow.value.hasMore)
        }
    }

    fun bindRefreshLayout(smartRefreshLayout: SmartRefreshLayout) {
        layoutRef = WeakReference(smartRefreshLayout)
        smartRefreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        smartRefreshLayout.setOnRefreshListener { onRefresh(it) }
    }
}
