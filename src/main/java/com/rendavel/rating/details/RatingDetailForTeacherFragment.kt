/*
 * Shows a teacher's overall score above a paged list of ratings. initData reads the arguments,
 * decides whose ratings to show, and builds both the header holder and a RatingQueryList for that
 * account id. initViews then adds the header, links the list view to the adapter and query list,
 * and starts the first load. initViews dereferences headerHolder, so it depends on initData having
 * run and returned true.
 */
package com.rendavel.rating.details

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rating.R
import com.rendavel.rating.databinding.FragmentRatingDetailForTeacherBinding
import com.rendavel.rating.student.RatingAdapter
import com.rendavel.rating.student.model.RatingQueryList
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.ServicerProfile
import java.util.ArrayList

@Route(path = "/rating/fragment/detail/teacher")
class RatingDetailForTeacherFragment : BaseFragment<FragmentRatingDetailForTeacherBinding>() {
    companion object

    private var headerHolder: RatingDetailForTeacherHeaderHolder? = null
    private var queryList: RatingQueryList? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_rating_detail_for_teacher
    }

    /**
     * Returns false when scores is missing or not an ArrayList, including when there are no
     * arguments at all.
     */
    override fun initData(): Boolean {
        val data = arguments?.getSerializable("scores")
        val owner = arguments?.getSerializable("owner") as ServicerProfile?
        if (data !is ArrayList<*>) {
            return false
        }
        // Without an owner, the details of the logged-in account are shown
        if (owner == null) {
            val profile = ServerAccountProfile.getInstance()
            headerHolder = RatingDetailForTeacherHeaderHolder(context, data, profile)
            queryList = RatingQueryList(profile.id)
            // The account's score comes from ratingScore(), while a passed-in profile uses score()
            // below.
            headerHolder?.setScore(profile.ratingScore())
        } else {
            headerHolder = RatingDetailForTeacherHeaderHolder(context, data, owner)
            queryList = RatingQueryList(owner.id)
            headerHolder?.setScore(owner.score())
        }
        // The event key differs between the global build and other builds.
        UMAnalyticsHelper.onEvent(
            context,
            if (BaseApp.isGlobalBuild()) "teacher_homepage" else "teacher_profile",
            "点击进入详细评分"
        )
        return true
    }

    override fun initViews() {
        // Back goes through the fragment transactor when one is set, passing -1 and null.
        // Otherwise it falls back to the activity's back press. If neither is available, it does
        // nothing.
        dataBindingView.navBar.setBackViewClickListener {
            if (mFragmentTransactor != null) {
                mFragmentTransactor!!.transactBack(-1, null)
            } else if (mActivity != null) {
                mActivity!!.onBackPressed()
            }
        }
        // The header is added to the inner list before the adapter is attached.
        dataBindingView.ratingListView.refreshableView.addHeaderView(headerHolder!!.getView())
        val adapter = RatingAdapter(context, queryList)
        dataBindingView.ratingListView.setLoadMoreOnLastItemVisible(true)
        // init() runs before setLoaderAdapter, and load-more on the last visible item is enabled
        // before both.
        dataBindingView.ratingListView.init()
        dataBindingView.ratingListView.setLoaderAdapter(queryList, adapter)
        // Starts fetching the first page; the adapter fills as results arrive.
        queryList?.refresh()
    }

}
