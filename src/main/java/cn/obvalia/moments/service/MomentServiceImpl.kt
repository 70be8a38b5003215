package cn.obvalia.moments.service

import android.app.Activity
import android.content.Context
import cn.cydevex.data.list.XCQueryList
import cn.cydevex.ui.BaseListAdapter
import cn.obvalia.moments.list.MomentAdapter
import cn.obvalia.moments.model.PodcastByUidList
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.service.MomentService

/**
 * The moments service ("/moments/service/moment"): a user's moments and the adapter that lists them
 * on the profile pages.
 */
@Route(path = "/moments/service/moment")
class MomentServiceImpl : MomentService {

    override fun init(context: Context?) {}

    override fun createMomentQueryList(userId: Long): XCQueryList<*> = PodcastByUidList(userId)

    /** Moments carry no follow, like or comment data here, so only showAuthor changes the rows. */
    override fun createMomentAdapter(
        activity: Activity?, showFollow: Boolean, list: XCQueryList<*>?, showAuthor: Boolean,
        showLike: Boolean, showComment: Boolean
    ): BaseListAdapter<*> = MomentAdapter(activity!!, list as PodcastByUidList, showAuthor)
}
