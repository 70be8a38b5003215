/*
 * Builds a teacher's profile header from a ServicerProfile delivered through ARouter and keeps it
 * filled from TeacherProfileViewModel. loadData creates the header holder, wires each of the view
 * model's eight LiveData streams to one setter on it, and then starts the eight matching loads,
 * all keyed by the profile id. SetComposeContent places the holder's root view inside a ScrollView
 * once the holder exists. The view model is created lazily from the application context and the
 * host activity, so it is first built when loadData touches it.
 */
package com.rendavel.profile

import android.app.Application
import android.widget.ScrollView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.profile.viewmodel.TeacherProfileViewModel
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.ContextUtil

/**
 * Opens only when a ServicerProfile was injected under "profile". Shows the teacher's header and
 * fills it from the view model's loads.
 */
@Route(path = "/profile/fragment/teachernew", group = "profile")
class TeacherProfileFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    companion object

    @JvmField
    @Autowired(name = "profile")
    var mProfile: ServicerProfile? = null

    @JvmField
    @Autowired(name = "refer_url")
    var mReferUrl: String? = null

    /**
     * activity!! throws if this is first read while the fragment has no host activity.
     */
    private val mViewModel by lazy {
        RendaVelViewModel.getViewModel(
            ContextUtil.getContext() as Application,
            activity!!,
            TeacherProfileViewModel::class.java,
            activity
        )
    }

    override fun initData(): Boolean {
        return mProfile != null
    }

    private var header: ServicerProfileJuniorHeaderHolder? = null

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            // header is a plain field rather than Compose state, so assigning it in loadData does
            // not by itself recompose this content; until it is set nothing is drawn.
            val header = header ?: return@GlobalTheme
            AndroidView(
                factory = { context -> ScrollView(context).apply { addView(header.rootView) } },
                modifier = Modifier.fillMaxSize()
            )
        }
    }

    override fun loadData() {
        // Same guard as initData: with no injected profile no header is made and no load starts.
        val profile = mProfile ?: return
        val header = ServicerProfileJuniorHeaderHolder(activity, profile)
        this.header = header
        // Observers are bound to this fragment's lifecycle, so updates stop reaching the header
        // once the fragment is destroyed.
        mViewModel.profile.observe(this) { header.setServicerProfile(it) }
        mViewModel.labels.observe(this) { header.setLabels(it) }
        mViewModel.workExperience.observe(this) { header.setFirstNote(it) }
        mViewModel.education.observe(this) { header.setSecondNote(it) }
        mViewModel.classroom.observe(this) { header.showClassroom(it) }
        mViewModel.badges.observe(this) { header.setBadges(it) }
        mViewModel.certifications.observe(this) { header.setCertifications(it) }
        mViewModel.comment.observe(this) { header.showTeacherComment(it) }
        // Each request below feeds the stream observed above with the same name; they are started
        // together and this code sets no order in which they finish.
        mViewModel.updateProfile(profile.id)
        mViewModel.getTeacherLabels(profile.id)
        mViewModel.getTeacherWorkExperience(profile.id)
        mViewModel.getTeacherEducation(profile.id)
        mViewModel.loadClassroom(profile.id)
        mViewModel.getTeacherBadge(profile.id)
        mViewModel.getTeacherCertification(profile.id)
        mViewModel.loadComment(profile.id)
    }

}
