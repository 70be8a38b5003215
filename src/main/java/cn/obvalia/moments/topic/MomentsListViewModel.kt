/*
 * Loads the first page of topics from a list endpoint and publishes them through the topics
 * LiveData. requestTopicList starts an HTTP task tied to the view model's lifecycle owner. Its
 * listener passes the finished task to a companion helper. The helper parses the nested items
 * array into Topic objects and posts the list, or posts null when the request fails or any
 * exception is thrown.
 */
package cn.obvalia.moments.topic

import androidx.lifecycle.MutableLiveData
import cn.obvalia.moments.model.Topic
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.lang.reflect.Type

class MomentsListViewModel : RendaVelViewModel() {

    val topics: MutableLiveData<List<Topic>> = MutableLiveData()

    fun requestTopicList() {

        // Paging is fixed at limit 20 and offset 0, so only the first page is requested.
        HttpTaskBuilder("/ugc/live/label/list")
            .addParam("limit", 20)
            .addParam("offset", 0)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                handleTopicListResponse(this, task)
            }
            .execute()

    }

    companion object {

        private fun handleTopicListResponse(viewModel: MomentsListViewModel, task: HttpTask) {

            try {

                if (task.result.success) {

                    val typeToken: Type = object : TypeToken<List<Topic>>() {}.type
                    val gson = Gson()
                    val list: List<Topic> =
                        gson.fromJson(
                            task.result.data?.optJSONObject("ent")?.optJSONObject("labels")
                                ?.optJSONArray("items")?.toString() ?: "", typeToken
                        )

                    // postValue delivers the update on the main thread, whichever thread runs the
                    // listener.
                    viewModel.topics.postValue(list)

                } else {

                    // Null rather than an empty list marks a failed request, so observers must
                    // handle null.
                    viewModel.topics.postValue(null)

                }

            } catch (e: Exception) {
                viewModel.topics.postValue(null)
            }

        }

    }

}
