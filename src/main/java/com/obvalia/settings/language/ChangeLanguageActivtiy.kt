/*
 * Hosts the language picker. It registers under a router path, and when its views are set up it
 * fills its content container with the fragment registered under the matching fragment path, using
 * fade transitions.
 */
package com.obvalia.settings.language

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.settings.R
import com.obvalia.settings.databinding.ActivtiyChangeLanguageBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/rendavel_settings/change_language")
class ChangeLanguageActivtiy :
    BaseBindingActivity<RendaVelViewModel, ActivtiyChangeLanguageBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.activtiy_change_language
    }

    override fun initViews() {
        val front = supportFragmentManager.beginTransaction()
        // Animations apply only to operations added after this call, so it must come before
        // replace.
        front.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        val fragment = ARouter.getInstance()
            .build("/rendavel_settings/change_language/fragment")
            .navigation() as Fragment
        front.replace(R.id.fl_content, fragment)
        front.commit()
    }

}
