/*
 * Holds the dispatch list and the server's cooldown value as LiveData, and sends reject and accept
 * requests. A successful reject or accept triggers fetchList, which replaces both LiveData values
 * from the response. Any failure passes the server's error message to the caller's failed
 * callback. reject sends the cooldown value from the last fetch, so it is null until fetchList has
 * succeeded once.
 */
package com.obvalia.distribute.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvalia.distribute.model.DistributeGroup
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import org.json.JSONArray

class DistributeViewModel : RendaVelViewModel() {

    /**
     * Replaced as a whole on every successful fetch, never edited in place.
     */
    val distributeGroups = MutableLiveData<ArrayList<DistributeGroup>>()

    /**
     * Null when the response has no ent object, and 0 when ent lacks cooldowntime.
     */
    val cooldownTime = MutableLiveData<Int>()

    /**
     * 批量拒单后重新拉取
     */
    fun reject(distributeIds: ArrayList<Long>, cooldown: Boolean, failed: ((String) -> Unit)) {
        // Packs the ids into one JSON array for the dispids parameter, so two rejected entries 3
        // and 7 go out as [3,7].
        val ids = JSONArray()
        for (id in distributeIds) {
            ids.put(id)
        }
        val fetchTask = HttpTaskBuilder("/kidapi/dispatch/auto/appointment/reject")
                .addParam("dispids", ids)
                .addParam("cooldown", cooldown)
                .addParam("cooldowntime", cooldownTime.value)
                .setListener {
                    // On success the list is fetched again, and the same failed callback also
                    // receives errors from that fetch.
                    if (it.result.success) {
                        fetchList(failed)
                    } else {
                        failed(it.result.errorMessage())
                    }
                }
        fetchTask.execute()
    }

    /**
     * 接单
     */
    fun accept(distributeId: Long, failed: ((String) -> Unit)) {
        // Accepting one entry also ends in a full refetch rather than a local update of
        // distributeGroups.
        val fetchTask = HttpTaskBuilder("/kidapi/dispatch/auto/appointment/accept")
                .addParam("dispid", distributeId)
                .setListener {
                    if (it.result.success) {
                        fetchList(failed)
                    } else {
                        failed(it.result.errorMessage())
                    }
                }
        fetchTask.execute()
    }

    /**
     * 拉取排课列表
     */
    fun fetchList(failed: ((String) -> Unit)) {

        val task = HttpTaskBuilder("/kidapi/dispatch/auto/appointment/tea/list")
                .setListener {
                    if (it.result.success) {
                        val groups = arrayListOf<DistributeGroup>()
                        // If ent or items is missing, groups stays empty and the LiveData is still
                        // set, to an empty list.
                        val jsonArray = it.result.data.optJSONObject("ent")?.optJSONArray("items")
                        jsonArray?.run {
                            for (i in 0 until length()) {
                                val itemObject = jsonArray.optJSONObject(i)
                                // Non-object items are skipped, so one bad item does not drop the
                                // rest.
                                itemObject ?: continue
                                groups.add(DistributeGroup.parse(itemObject))
                            }
                        }
                        distributeGroups.value = groups

                        // Read again from the same response, so reject later sends whatever this
                        // fetch returned.
                        cooldownTime.value = it.result.data.optJSONObject("ent")?.optInt("cooldowntime")

                    } else {
                        failed(it.result.errorMessage())
                    }
                }
        task.execute()

    }

}
