/*
 * Screen reached through the route "/topic/topic/teacherlist" that lists a topic's teachers in a
 * three-column grid. start sends the Topic as a serialized extra under "topic", and initData reads
 * it back before initViews uses its id.
 */
package cn.obvalia.topic.view.teacher_list

import android.content.Context
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.model.TopicTeacherList
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ActivityTopicTeacherListBinding

@Route(path = "/topic/topic/teacherlist")
class TopicTeacherListActivity : BaseBindingActivity<RendaVelViewModel,
    ActivityTopicTeacherListBinding>() {

    private lateinit var topic: Topic

    /**
     * A missing extra makes the cast throw. A topic id of 0 returns false.
     */
    override fun initData(): Boolean {
        topic = intent.getSerializableExtra("topic") as Topic
        return topic.mTopicId != 0L
    }

    override fun initViews() {
        mBindingView.queryGridView.refreshableView.numColumns =
                3
        // The same list instance goes to both the adapter and the grid's loader, so whatever the
        // loader fetches is what the adapter shows.
        val topicTeacherList = TopicTeacherList(topic.mTopicId)
        mBindingView.setAdapter(
            TopicTeacherAdapter(
                this,
                topicTeacherList, topic
            )
        )
        mBindingView.adapter?.setAnalyticsEvent(
            "Topic_Detail_Page", "更多老师列表页点击呼叫"
        )
        mBindingView.queryGridView.setLoaderAdapter(topicTeacherList, mBindingView.adapter)
        // Called last, after the adapter and loader are wired, to start the first load.
        mBindingView.queryGridView.refresh()
    }

    override fun registerListeners() {}

    override fun getLayoutResId(): Int {
        return R.layout.activity_topic_teacher_list
    }

    companion object {
        fun start(context: Context, topic: Topic) {
            ARouter.getInstance().build("/topic/topic/teacherlist").withSerializable("topic", topic)
                    .navigation()
        }
    }
}
