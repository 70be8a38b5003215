package com.rendavel.profile

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.rendavel.profile.viewmodel.TeacherProfileViewModel
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.ContextUtil

/**
 * Opens only when a ServicerProfile was injected under "profile".
 */
class TeacherProfileFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    companion object

    @JvmField
    @Autowired(name = "profile")
    var mProfile: ServicerProfile? = null

    @JvmField
    @Autowired(name = "refer_url")
    var mReferUrl: String? = null

    /**
     * Lazy, so the host activity is resolved on first use. The !! throws if the fragment is not
     * attached by then.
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
        // A null profile makes initData report failure.
        return mProfile != null
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {

        }
    }

    override fun loadData() {

    }

}
