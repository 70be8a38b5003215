/*
 * Routed screen that shows topic moments for one label. initViews copies the labelId and labelText
 * extras into a new TopicMomentsFragment's arguments and puts that fragment into the fragment
 * container.
 */
package cn.obvalia.moments.topic

import android.os.Bundle
import cn.obvalia.moments.R
import cn.obvalia.moments.databinding.MomentsActivityTopicMonmentsBinding
import cn.obvalia.moments.list.TopicMomentsFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/moments/topicList")
class TopicMomentsActivity : BaseBindingActivity<RendaVelViewModel, MomentsActivityTopicMonmentsBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.moments_activity_topic_monments
    }

    override fun initViews() {

        if (null != intent){

            val fragment = TopicMomentsFragment()
            val bundle = Bundle()
            // labelId arrives as a string extra but is passed on as a long, so a missing extra
            // becomes 0 and a non-numeric string makes toLong throw.
            bundle.putLong("labelId", (intent.getStringExtra("labelId") ?: "0").toLong())
            bundle.putString("labelText", intent.getStringExtra("labelText"))
            fragment.arguments = bundle

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment).commit()

        }

    }

}
