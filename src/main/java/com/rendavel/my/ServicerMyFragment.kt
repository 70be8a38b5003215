/*
 * Shows the teacher's profile and entry rows on the "My" tab and keeps them current. The profile
 * singleton calls onProfileUpdate, which is registered in initData and removed in onDestroy;
 * loadData and each return to the tab ask it to refresh, and each update rewrites every profile
 * text. The view model's live data drive the visibility of the two invite rows and of the invite
 * summary, and hold the route that both invite rows open.
 */
package com.rendavel.my

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.my.databinding.FragmentMyServicerBinding
import com.rendavel.my.price.MyPriceActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.ServerAccountProfile

/**
 * The teacher's "My" tab: the teacher's own profile (name, id, sign, balance, standard price,
 * lessons, followers, rating) from [ServerAccountProfile], the invite entries that the server
 * switches on ([ServicerMyViewModel]), and the rows that open the teacher's other pages.
 */
@Route(path = "/my/fragment/teacher_my")
class ServicerMyFragment : BaseFragment<FragmentMyServicerBinding>(), View.OnClickListener,
    IAccountProfile.OnProfileUpdateListener {

    /**
     * Created in initData, which must run before initViews observes it and loadData asks it to
     * load.
     */
    private lateinit var viewModel: ServicerMyViewModel
    private val profile: ServerAccountProfile = ServerAccountProfile.getInstance()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_servicer
    }

    override fun getNavBar(): View {
        return dataBindingView.navBar
    }

    override fun initData(): Boolean {
        viewModel = RendaVelViewModel.getViewModel(
            BaseApp.getApplication(), this, ServicerMyViewModel::class.java, this
        )
        // Registered before any view exists, which is why onProfileUpdate checks the binding
        // first.
        profile.registerOnProfileUpdateListener(this)
        return true
    }

    override fun initViews() {
        // A tab of the main screen: nothing to go back to.
        dataBindingView.navBar.setBackViewVisible(false)
        dataBindingView.navBar.setLeftText(getString(R.string.my_tab_title))
        with(dataBindingView) {
            for (row in listOf(textEditProfile, layoutWallet, layoutPrice, layoutInviteTeacher,
                layoutMyInvitedTeachers, layoutStudents, layoutFollowers, layoutSettings)) {
                row.setOnClickListener(this@ServicerMyFragment)
            }
        }
        // A null value hides the row exactly as false does.
        viewModel.inviteTeacherVisible.observe(this) { visible ->
            dataBindingView.layoutInviteTeacher.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
        viewModel.myInviteTeachersVisible.observe(this) { visible ->
            dataBindingView.layoutMyInvitedTeachers.visibility =
                if (visible == true) View.VISIBLE else View.GONE
        }
        // The pair is taken apart; if either part is null the summary is hidden, otherwise money
        // and score fill the string's two arguments in that order.
        viewModel.moneyScore.observe(this) { (money, score) ->
            if (money == null || score == null) {
                dataBindingView.layoutInviteInfo.visibility = View.GONE
            } else {
                dataBindingView.layoutInviteInfo.visibility = View.VISIBLE
                dataBindingView.textInviteInfo.text = getString(R.string.my_tab_invite_info, money, score)
            }
        }
        showProfile()
    }

    override fun loadData() {
        viewModel.loadPageControl(this)
        // The invite route is requested for the logged-in teacher's own id.
        viewModel.loadInviteRoute(this, AccountHelper.account2.userId)
        viewModel.loadInviteInfo(this)
        profile.refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back to the tab shows what changed elsewhere (prices, balance).
        if (!hidden) {
            profile.refresh()
        }
    }

    override fun onProfileUpdate() {
        // Updates that arrive before the binding exists are dropped; initViews shows the profile
        // once the views are there.
        if (isDataBindViewInitialized()) {
            showProfile()
        }
    }

    private fun showProfile() {
        with(dataBindingView) {
            textName.text = profile.displayName
            textId.text = getString(R.string.my_tab_id, AccountHelper.account2.userId)
            textSign.text = profile.sign()
            textBalance.text = getString(R.string.my_tab_balance, profile.balance)
            // The price fills resource f, and the text of resource d is appended after it.
            textPrice.text = getString(R.string.f, profile.priceText) + getString(R.string.d)
            textLessonCount.text = getString(R.string.my_tab_lessons, profile.classCount())
            textFollowerCount.text = profile.followerCount.toString()
            textRating.text = getString(R.string.my_tab_rating, profile.ratingScore())
            // With no avatar URL the image view keeps whatever it already showed.
            if (!profile.avatarUrl.isNullOrEmpty()) {
                ImageLoadUtil.getImageLoader().displayImage(profile.avatarUrl, imageAvatar)
            }
        }
    }

    override fun onClick(v: View) {
        // A click after the fragment has left its activity does nothing.
        val activity = activity ?: return
        with(dataBindingView) {
            when (v) {
                textEditProfile -> RouterConstants.openRoute(activity, "/teacher_setting/teacher/account/info")
                layoutWallet -> RouterConstants.openRoute(activity, "/wallet/activity/my")
                layoutPrice -> MyPriceActivity.launch(activity)
                // The invite page also lists the teachers already invited.
                layoutInviteTeacher, layoutMyInvitedTeachers -> viewModel.inviteRoute.value?.let {
                    if (it.isNotEmpty()) {
                        RouterConstants.openRoute(activity, it)
                    }
                }
                // The students page receives the number of students taught as a parameter.
                layoutStudents -> RouterConstants.openRoute(
                    activity, "/teacher_home/activity/talked/students",
                    Param().apply { put("student_count", profile.talkedStudentCount()) })
                layoutFollowers -> RouterConstants.openRoute(activity, "/profile/activity/followers")
                layoutSettings -> RouterConstants.openRoute(activity, "/rendavel_settings/set/activity")
            }
        }
    }

    override fun onDestroy() {
        // Removed so the profile singleton stops calling back into a destroyed fragment.
        profile.unregisterOnProfileUpdateListener(this)
        super.onDestroy()
    }
}
