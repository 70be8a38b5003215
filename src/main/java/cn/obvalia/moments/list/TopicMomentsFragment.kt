/*
 * Builds a QueryListView in code over a PodcastByUidList keyed by the label, starts the first load
 * at once and cancels any query in flight when the view is destroyed.
 */
package cn.obvalia.moments.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.moments.R
import cn.obvalia.moments.model.PodcastByUidList

/**
 * The moments filed under one label (arguments labelId, labelText), newest first.
 */
class TopicMomentsFragment : Fragment() {
    private lateinit var list: PodcastByUidList

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a labelId argument the list asks the by-label path and sends labelid; without one
        // both values are 0 and it asks byuid with uid 0.
        list = PodcastByUidList(0, arguments?.getLong("labelId") ?: 0L)
        val listView = QueryListView(inflater.context, null)
        listView.setEmptyHint(getString(R.string.moments_topic_empty, arguments?.getString("labelText") ?: ""),
            0xFF999999.toInt())
        listView.setLoaderAdapter(list, MomentAdapter(inflater.context, list))
        listView.refresh()
        return listView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list.cancelQuery()
    }
}
