/*
 * Hosts the wallet screen. In initViews it picks a fragment route by build type: the junior wallet
 * fragment for domestic builds and "/wallet/fragment/my" otherwise. It then resolves that route
 * through ARouter and puts the fragment into the container with a fade.
 */
package com.obvalia.wallet.wallet

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.ActivityMyWalletBinding

@Route(path = "/wallet/activity/my", name = "我的钱包")
class MyWalletActivity : BaseBindingActivity<RendaVelViewModel, ActivityMyWalletBinding>() {
    override fun getLayoutResId(): Int {
        return R.layout.b
    }


    override fun initViews() {
        val targetPath =
            if (BaseApp.isDomesticBuild()) "/wallet/fragment/junior" else "/wallet/fragment/my"
        // If navigation returns null or an object that is not a Fragment, the cast yields null and
        // the container stays empty.
        val fragment = ARouter.getInstance().build(targetPath).navigation() as? Fragment
        fragment?.let {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            // replace removes any fragment already in that container before adding this one.
            fragmentTransaction.replace(R.id.z, it)
            fragmentTransaction.commit()
        }
    }

}
