/*
 * Shows a servicer's moments in a list topped by a profile header. The profile and badges travel
 * in the fragment arguments set by create. initData reads them and builds the header, and
 * initViews then gets a moment query and adapter from MomentService and starts loading. List
 * updates toggle a header section, follow changes redraw rows, and both listeners are removed in
 * onDestroyView.
 */
package com.rendavel.profile

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import cn.cydevex.data.list.BaseList
import cn.cydevex.data.list.XCQueryList
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.databinding.ViewServicerProfileDetailFragmentBinding
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseservice.service.MomentService
import com.obvalia.talk.profile.follow.FollowManager
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil

class ServicerProfileDetailFragment : BaseFragment<ViewServicerProfileDetailFragmentBinding>(), BaseList.OnListUpdateListener, FollowManager.OnFollowChangedListener{

    private var headerHolder: ServicerProfileDetailHeaderHolder? = null
    private var adapter: BaseListAdapter<*>? = null
    private var listQuery: XCQueryList<*>? = null
    private var profile: ServicerProfile? = null
    private var badges : ArrayList<Badge>? = null

    /**
     * A blank 96dp footer leaves empty space below the last row.
     */
    private fun createFooterView(): View {
        val footerView = View(activity)
        footerView.layoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AndroidPlatformUtil.dpToPx(96f, activity)
        )
        return footerView
    }

    override fun onFollowChanged(memberId: Long, follow: Boolean) {
        // Redraws the rows only when the follow change concerns this profile's member, and profile
        // must be non-null here.
        if (memberId == profile!!.id) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.view_servicer_profile_detail_fragment
    }

    override fun initData(): Boolean {
        if (arguments != null) {
            profile = arguments!!.getSerializable("profile") as ServicerProfile?
            badges = arguments!!.getSerializable("badges") as ArrayList<Badge>?
        }

        // The header is created here, before initViews, which relies on headerHolder being
        // non-null.
        headerHolder = ServicerProfileDetailHeaderHolder(activity, profile)
        headerHolder!!.updateProfile(profile)
        headerHolder!!.setBadges(badges)

        return super.initData()
    }

    override fun initViews() {
        FollowManager.getInstance().addOnFollowChangedListener(this)
        val momentService =
            ARouter.getInstance().build("/moments/service/moment").navigation() as MomentService
        // The query and adapter are kept when the view is recreated. Only the first initViews
        // creates them, using the profile id, so profile must not be null by then.
        if (listQuery == null) {
            listQuery = momentService.createMomentQueryList(profile!!.id)
        }

        if (adapter == null) {
            adapter = momentService.createMomentAdapter(
                activity, true, listQuery, false, true, false
            )
        }

        adapter!!.registerListener(this)

        val listView = dataBindingView.listView
        listView.addHeaderView(headerHolder!!.rootView)
        dataBindingView.listView.addFooterView(createFooterView())
        dataBindingView.listView.adapter = adapter
        listQuery!!.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter!!.unregisterListener(this)
        FollowManager.getInstance().removeOnFollowChangedListener(this)
    }

    override fun onListUpdate() {
        // Uses the adapter's own count, so the header and footer views added to the list are not
        // counted.
        headerHolder!!.setSectionVisible(adapter!!.count != 0)
    }

    fun setBadges(badges : ArrayList<Badge>?){
        this.badges = badges
        headerHolder?.setBadges(this.badges)
    }

    /**
     * Only the header is updated, and the profile field used for the moment query and follow
     * checks keeps its earlier value.
     */
    fun setProfile(profile : ServicerProfile?){
        headerHolder?.updateProfile(profile)
    }

    companion object {

        @JvmStatic
        fun create(profile: ServicerProfile?, badges: ArrayList<Badge>?): ServicerProfileDetailFragment {
            val fragment = ServicerProfileDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("profile", profile)
            bundle.putSerializable("badges", badges)
            fragment.arguments = bundle
            return fragment
        }

    }

}
