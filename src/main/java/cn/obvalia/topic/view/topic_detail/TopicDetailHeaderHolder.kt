/*
 * Builds a topic detail header from a data-bound layout and wires up its clicks. bindTopic fills
 * in the cover image, the member count, a two-language title and a teacher list capped at three,
 * then arms a pre-draw check. That check compares the full and collapsed description heights,
 * leaves the collapsed view showing, and shows an expand toggle only when the text overflows.
 * Clicks then swap between the two views.
 */
package cn.obvalia.topic.view.topic_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.model.TopicTeacherList
import cn.obvalia.topic.view.teacher_list.TopicTeacherAdapter
import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ViewHeaderTopicDetailBinding
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class TopicDetailHeaderHolder(private val context: Context) {
    private val binding: ViewHeaderTopicDetailBinding

    private var teacherList: TopicTeacherList? = null
    private var teacherAdapter: TopicTeacherAdapter? = null

    /**
     * True from bindTopic until the user expands; while it is true, every pre-draw pass re-runs
     * the overflow check and keeps the collapsed view showing.
     */
    private var expanded: Boolean = false
    /**
     * Set by the pre-draw check; tapping the collapsed text expands it only when this is true.
     */
    private var hasOverflow: Boolean = false

    init {
        // Inflated with no parent and not attached, so the views appear only where the caller
        // places getHeaderView's result.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_header_topic_detail, null, false)
        initListeners()
    }

    private fun initListeners() {
        binding.tvMoreTeachers.setOnClickListener { v ->
            UMAnalyticsHelper.reportEvent("Topic_Detail_Page", "点击更多老师")
            // The non-null assertion throws if this is tapped before bindTopic has set the topic.
            TopicTeacherListActivity.start(context, binding.topic!!)
        }

        binding.tvComment.setOnClickListener {
            EventBus.getDefault().post(Event(EventType.StartComment))
        }

        // Compares the full and collapsed description heights to decide whether the expand toggle is needed
        binding.contentContainer.viewTreeObserver.addOnPreDrawListener(ViewTreeObserver.OnPreDrawListener {
            // Example: a full height of 120 px and a collapsed height of 60 px with a 42 px text
            // size gives 60 ≥ 42, so the toggle shows; 80 against 60 gives 20, less than one text
            // size, so it stays hidden.
            if (expanded) {
                val height = binding.tvDescriptionFull.measuredHeight
                val collapsedHeight = binding.tvDescriptionCollapsed.measuredHeight
                binding.tvDescriptionFull.visibility = View.GONE
                binding.tvDescriptionCollapsed.visibility = View.VISIBLE
                if (height - collapsedHeight >= binding.tvDescriptionCollapsed.textSize) {
                    binding.tvExpand.visibility = View.VISIBLE
                    binding.tvExpand.text = context.getString(R.string.topic_detail_expand)
                    hasOverflow = true
                } else {
                    binding.tvExpand.visibility = View.GONE
                    hasOverflow = false
                }
            }
            true
        })

        binding.tvExpand.setOnClickListener {
            // Clearing the flag stops the pre-draw check from collapsing the text again on the
            // next frame.
            expanded = false
            binding.tvDescriptionFull.visibility = View.VISIBLE
            binding.tvDescriptionCollapsed.visibility = View.GONE
            binding.tvExpand.visibility = View.GONE
        }

        binding.tvDescriptionCollapsed.setOnClickListener {
            if (hasOverflow) {
                expanded = false
                binding.tvDescriptionCollapsed.visibility = View.GONE
                binding.tvDescriptionFull.visibility = View.VISIBLE
                binding.tvExpand.visibility = View.GONE
            }
        }

        binding.tvDescriptionFull.setOnClickListener {
            // Collapses again without setting the flag, so the pre-draw check stays off.
            binding.tvDescriptionCollapsed.visibility = View.VISIBLE
            binding.tvDescriptionFull.visibility = View.GONE
            binding.tvExpand.visibility = View.VISIBLE
            binding.tvExpand.text = context.getString(R.string.topic_detail_expand)
        }
    }

    private fun showCollapsedState() {
        // Both views are made visible so each is measured in the next layout before the pre-draw
        // check compares them.
        expanded = true
        binding.tvDescriptionCollapsed.visibility = View.VISIBLE
        binding.tvDescriptionFull.visibility = View.VISIBLE
    }

    fun getHeaderView(): View? {
        return binding.headerContainer
    }

    fun bindTopic(topic: Topic) {
        binding.setTopic(topic)

        // A missing topic id falls back to 0.
        teacherList = TopicTeacherList(binding.topic?.mTopicId ?: 0L)
        teacherList?.setLimit(3)
        teacherAdapter = TopicTeacherAdapter(context, teacherList, topic)
        teacherAdapter?.setAnalyticsEvent("Topic_Detail_Page", "详情页点击老师呼叫")
        binding.rvTeachers.adapter = teacherAdapter
        teacherList?.refresh()

        ImageLoadUtil.getImageLoader().displayImage(binding.topic?.mPreface?.getUrl(), binding.ivPreface)

        binding.tvMemberCount.text = context.getString(R.string.topic_detail_member_count, binding.topic?.mMemberCount)

        val en = binding.topic?.mTitleEn
        // Example: "AB" and "Topic" give "AB\nTopic", so the span starts at index 3 with length 5
        // and sizes the English part to 14 dp in pixels; mTitleEn must be non-null or the
        // assertion throws.
        val title = binding.topic?.mTitleCn + "\n" + en
        binding.tvTitle.text = SpanUtils.getSizeSpan(title.indexOf(en!!), en.length, title, AndroidPlatformUtil.dpToPx(14.0f, context))

        // Called last so the overflow check runs against the new description.
        showCollapsedState()
    }
}
