/*
 * Renders moments from a PodcastByUidList in the platform's two-line list row, author on the first
 * line and content on the second.
 */
package cn.obvalia.moments.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.model.PodcastByUidList

/** One moment a row: its author (when showAuthor) and its text. */
class MomentAdapter(context: Context, list: PodcastByUidList, private val showAuthor: Boolean = true) :
    BaseListAdapter<Podcast>(context, list) {
    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        val podcast = getItem(position) as Podcast
        val author = view.findViewById<TextView>(android.R.id.text1)
        // The author line is hidden rather than dropped and its text is still set; it is null when
        // the page's users did not include the moment's uid.
        author.visibility = if (showAuthor) View.VISIBLE else View.GONE
        author.text = podcast.memberInfo?.getDisplayName()
        view.findViewById<TextView>(android.R.id.text2).text = podcast.content()
        return view
    }
}
