/*
 * Hosts the teacher rating details screen. It reads the scores and owner profile from the
 * launching intent, builds the detail fragment through ARouter with the same two extras, and puts
 * it into the fragment container with a fade. The fragment reads its arguments under the same
 * literal keys, so those keys must stay in step.
 */
package com.rendavel.rating.details

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.rating.R
import com.rendavel.rating.databinding.ActivityRatingDetailForTeacherBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile

@Route(path = "/rating/activity/detail/teacher", name = "老师评价详情")
class RatingDetailForTeacherActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityRatingDetailForTeacherBinding>() {

    /**
     * Keys used both for the incoming intent extras and for the arguments forwarded to the
     * fragment.
     */
    companion object {
        private const val EXTRA_SCORES = "scores"
        private const val EXTRA_OWNER = "owner"
    }

    private val layoutId: Int = R.layout.activity_rating_detail_for_teacher

    private var fragment: Fragment? = null

    override fun getLayoutResId(): Int = layoutId

    override fun initViews() {
        // Passed on without a cast; the fragment checks the type later and rejects anything that
        // is not an ArrayList.
        val scores = intent.getSerializableExtra(EXTRA_SCORES)
        // May be null; the fragment then shows the logged-in account instead.
        val owner = intent.getSerializableExtra(EXTRA_OWNER) as ServicerProfile?
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Set before replace so the fade applies to this swap.
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // For a fragment route, navigation() returns a new instance, which is cast to Fragment
        // here.
        this.fragment = ARouter.getInstance().build("/rating/fragment/detail/teacher")
            .withSerializable(EXTRA_SCORES, scores)
            .withSerializable(EXTRA_OWNER, owner)
            .navigation() as Fragment
        // replace removes any fragment already in the container, so calling this again does not
        // stack copies.
        fragmentTransaction.replace(R.id.fragment_container, this.fragment!!)
        fragmentTransaction.commit()
    }

}
