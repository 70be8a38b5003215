/*
 * Shows a teacher's detail screen as a Compose activity whose only content is a native fragment
 * built through ARouter. initData injects teacher_id and refer_url and puts a default label in
 * place of a missing referral. initViews reads those fields to build the fragment, passing either
 * the profile serialized in the launching intent or one built from teacherId. SetComposeContent
 * hosts that fragment and reports an analytics event carrying the referral and teacher id.
 * Activity results go to the fragment, or to the default handling while no fragment exists.
 */
package com.rendavel.profile

import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.activity.ShowNativeFragment
import com.obvalia.compose.extension.toContentId
import com.obvalia.compose.theme.noIndicationTheme
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.baseservice.course.Channel

@Route(
    path = "/profile/activity/teachernew",
    group = "profile",
    name = "老师详情页：少儿英语版"
)
class TeacherProfileActivity : RendaVelBaseComposeActivity() {

    companion object

    @JvmField
    @Autowired(name = "teacher_id")
    var teacherId: Long = 0

    @JvmField
    @Autowired(name = "refer_url")
    var referUrl: String? = null
    /**
     * Null until initViews assigns it, which is why onActivityResult checks it before forwarding.
     */
    private var fragment: Fragment? = null

    @Composable
    override fun SetComposeContent() {
        noIndicationTheme {
            Surface (
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                ShowNativeFragment(
                    containerId = 0.toContentId(),
                    fragment
                )
                // This call sits in the composable body, so it runs each time this content is
                // composed or recomposed.
                UMAnalyticsHelper.reportEvent(
                    this@TeacherProfileActivity,
                    false,
                    1,
                    Util.buildParams(
                        "refer_url", referUrl,
                        "teacher_id", teacherId
                    ), "1.2_A670012_page.2_Default_area.2_A670013_ele"
                )
            }
        }
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        // isEmpty is true for both null and "", so either case gets the default label before
        // initViews forwards it.
        if (TextUtils.isEmpty(referUrl)) {
            referUrl = "其他"
        }

        return true
    }

    override fun initViews() {
        // A profile passed in the intent wins; the MemberInfo fallback is used only when the
        // "profile" extra is absent.
        fragment = ARouter.getInstance().build("/profile/fragment/teachernew")
            .withSerializable("profile", intent.getSerializableExtra("profile") ?: ServicerProfile(MemberInfo(teacherId, 2)))
            .withString("refer_url", referUrl)
            .withInt("channel", Channel.kServicerProfile.value())
            .navigation() as Fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The forwarded call returns Unit, never null, so the run block executes only when
        // fragment is still null.
        fragment?.onActivityResult(requestCode, resultCode, data) ?: run {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
