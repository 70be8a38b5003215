/*
 * Both calls go through send, which builds one HttpTaskBuilder with the full set of moment fields,
 * each null string or array replaced by an empty one. createPodcast adds a price, updatePodcast
 * adds the moment's id, and the request is tied to the activity's lifecycle when it is a
 * LifecycleOwner.
 */
package cn.obvalia.moments.operation

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

/**
 * Publishes moments: /ugc/live/add creates one, /ugc/live/update changes one {id}. The answer's
 * ent.info is the moment, ext.users its author.
 */
object PodcastOperation {
    @JvmStatic
    fun createPodcast(
        activity: Activity?, title: String?, content: String, audioUrl: String?, audioDuration: Int,
        photos: JSONArray?, videoUrl: String?, videoCoverUrl: String?, price: Int, labelId: Long,
        listener: HttpTask.Listener
    ) {
        // send is given id 0 here, so no id parameter is sent.
        send("/ugc/live/add", activity, 0, title, content, audioUrl, audioDuration, photos, videoUrl,
            videoCoverUrl, labelId, listener).addParam("price", price).execute()
    }

    @JvmStatic
    fun updatePodcast(
        activity: Activity?, podcastId: Long, title: String?, content: String, audioUrl: String?,
        audioDuration: Int, photos: JSONArray?, videoUrl: String?, videoCoverUrl: String?,
        labelId: Long, listener: HttpTask.Listener
    ) {
        // With podcastId 0 this request would carry no id, since send adds it only for non-zero
        // values.
        send("/ugc/live/update", activity, podcastId, title, content, audioUrl, audioDuration, photos,
            videoUrl, videoCoverUrl, labelId, listener).execute()
    }

    private fun send(
        path: String, activity: Activity?, podcastId: Long, title: String?, content: String,
        audioUrl: String?, audioDuration: Int, photos: JSONArray?, videoUrl: String?,
        videoCoverUrl: String?, labelId: Long, listener: HttpTask.Listener
    ): HttpTaskBuilder {
        // The label id is sent under the key activity, the same key Podcast.parse reads the label
        // from.
        val builder = HttpTaskBuilder(path)
            .addParam("title", title ?: "")
            .addParam("content", content)
            .addParam("audio", audioUrl ?: "")
            .addParam("audiolen", audioDuration)
            .addParam("photos", photos ?: JSONArray())
            .addParam("video", videoUrl ?: "")
            .addParam("videocover", videoCoverUrl ?: "")
            .addParam("activity", labelId)
            .setLifecycleOwner(activity as? LifecycleOwner)
            .setListener(listener)
        if (podcastId != 0L) {
            builder.addParam("id", podcastId)
        }
        return builder
    }
}
