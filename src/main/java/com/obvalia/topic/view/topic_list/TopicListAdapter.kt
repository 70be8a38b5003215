/*
 * Binds one topic row per list position, reusing a recycled row's binding when there is one. Each
 * bind asks the view model for a fresh TopicViewModel, whose topic fills in the member count, a
 * two-line title, the cover image and the joined badge.
 */
package com.obvalia.topic.view.topic_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import cn.cydevex.ui.BaseListAdapter
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.model.TopicList
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.topic.databinding.ViewItemTopicListBinding
import com.obvalia.topic.view_model.TopicListViewModel
import com.obvalia.utils.AndroidPlatformUtil

class TopicListAdapter(context: Context, private val topicListViewModel: TopicListViewModel) :
    BaseListAdapter<Topic>(context, topicListViewModel.topicListLiveData.topicList) {
    override fun getItemView(position: Int, view: View?, group: ViewGroup?): View? {
        val binding: ViewItemTopicListBinding
        if (view == null) {
            binding = DataBindingUtil.inflate<ViewItemTopicListBinding>(
                LayoutInflater.from(mContext),
                com.obvalia.topic.R.layout.view_item_topic_list, group, false
            )!!
        } else {
            // A recycled row already carries its binding, so it is fetched instead of inflating
            // the layout again.
            binding = DataBindingUtil.getBinding<ViewItemTopicListBinding>(view)!!
        }
        binding.topic = topicListViewModel.createTopicViewModel(position).topicLiveData.value

        binding.textMemberCount.text = mContext.getString(
            com.obvalia.topic.R.string.topic_member_count,
            binding.topic?.mMemberCount
        )

        // The English title becomes the second line and is drawn at 14sp; for Cn "ABC" and En
        // "Abc", fullString is "ABC\nAbc", the case-sensitive search finds index 4, and the span
        // covers 3 characters.
        val mTitleEn = binding.topic?.mTitleEn ?: ""
        val fullString = "${binding.topic?.mTitleCn}\n$mTitleEn"
        binding.textTitle.text = SpanUtils.getSizeSpan(
            fullString.indexOf(mTitleEn, 0, false),
            mTitleEn.length,
            fullString,
            AndroidPlatformUtil.spToPx(14f, mContext)
        )

        ImageLoadUtil.instance.getImageLoader().displayImage(
            binding.topic?.mPreface?.getUrl(),
            binding.imgCover
        )

        // The badge shows only on a global build when the user has joined this topic; every other
        // case hides it, which also clears a badge left on a recycled row.
        if (BaseApp.isGlobalBuild() && mList is TopicList) {
            if ((mList as TopicList?)?.isMeJoined(
                    binding.topic?.mTopicId
                        ?: 0L
                ) == true
            ) {
                binding.viewJoined.visibility = View.VISIBLE
            } else {
                binding.viewJoined.visibility = View.GONE
            }
        } else {
            binding.viewJoined.visibility = View.GONE
        }
        return binding.root
    }
}
