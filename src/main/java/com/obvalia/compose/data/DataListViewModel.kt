/*
 * Loads a paged list over HTTP and exposes it as state flows for observers. A subclass supplies
 * the endpoint, base parameters and a parser for each JSON entry. fetch sends the request with the
 * stored offset. The listener reads the paging fields, collects items, publishes a new DataList
 * and then calls onDataLoaded. The offset is shared across calls: a refresh resets it first, and
 * each successful response overwrites it.
 */
package com.obvalia.compose.data

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

abstract class DataListViewModel<T> : RendaVelViewModel() {
    /**
     * Paging cursor sent with each request; only a successful response replaces it, and a missing
     * offset field reads as 0.
     */
    private var offset: Long = 0L
    private val itemsState = MutableStateFlow(DataList<T>())
    private val loadingState = MutableStateFlow(false)

    val itemsFlow: StateFlow<DataList<T>> = itemsState
    val loadingFlow: StateFlow<Boolean> = loadingState

    abstract val url: String

    abstract val params: JSONObject

    open fun onPreDataParsed(preData: JSONObject) {}

    open fun onExtParsed(ext: JSONObject?) {}

    abstract fun parseItem(json: JSONObject?): T?

    open fun onDataLoaded() {

    }

    fun fetch(refresh: Boolean) {
        if (refresh) {
            offset = 0L
        }
        // Set before the request and cleared first in the listener, whether or not the call
        // succeeded.
        loadingState.value = true
        HttpTaskBuilder(url)
            .setParams(params)
            .addParam("offset", offset)
            .setListener { netTask ->
                loadingState.value = false
                val items = ArrayList<T>()
                // Loading more keeps the earlier items and appends the new page, so 20 loaded plus
                // 15 returned gives 35; a failed refresh publishes an empty list with hasMore
                // false.
                if (!refresh) {
                    items.addAll(itemsState.value.items)
                }

                var more = false
                val result = netTask.result
                if (result.success) {
                    with(result.data) {
                        // Paging fields sit either inside "ent" or at the top level
                        val ent = this.optJSONObject("ent") ?: this
                        // An Int counts only when it equals 1, and a Boolean is used as is;
                        // anything else, including a missing field, means no more pages.
                        val mo = ent.opt("more")
                        more = when (mo) {
                            is Int -> mo == 1
                            is Boolean -> mo
                            else -> false
                        }
                        offset = ent.optLong("offset")
                        onExtParsed(this.optJSONObject("ext"))
                        // When ent exists, its items array is used; if ent has no items array,
                        // onPreDataParsed runs a second time with the whole response and the
                        // top-level list is read instead.
                        val list = if (this.optJSONObject("ent") != null) {
                            onPreDataParsed(this.optJSONObject("ent") ?: this)
                            this.optJSONObject("ent")?.optJSONArray("items")
                                ?: kotlin.run {
                                    onPreDataParsed(this)
                                    this.optJSONArray("list")
                                }
                        } else {
                            onPreDataParsed(this)
                            this.optJSONArray("list")
                        }
                        list?.let { array ->
                            for (index in 0 until array.length()) {
                                array.optJSONObject(index)?.let { json ->
                                    parseItem(json)?.let { item ->
                                        items.add(item)
                                    }
                                }
                            }
                        }
                    }
                }

                // Published before onDataLoaded, so overrides already see the new items and
                // hasMore in itemsFlow.
                itemsState.value = DataList(more, items)
                onDataLoaded()
            }
            .execute()
    }

}
