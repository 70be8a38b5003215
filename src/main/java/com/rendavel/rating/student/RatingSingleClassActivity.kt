/*
 * Shows the single-class ratings by placing the fragment routed at
 * /rating/student/single_class/outer in a full-screen frame. The fragment gets this activity's
 * extras as its arguments.
 */
package com.rendavel.rating.student

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Hosts the single-class ratings, handing its extras on to the fragment.
 */
@Route(path = "/rating/student/single_class")
open class RatingSingleClassActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // replace needs a view id to hold the fragment, and the same id lets a restored fragment
        // find its container again.
        container.id = android.R.id.custom
        setContentView(container)
        // After recreation the fragment manager brings back the earlier fragment, so adding
        // another one would stack a second.
        if (savedInstanceState == null) {
            val fragment = ARouter.getInstance().build("/rating/student/single_class/outer")
                .with(intent.extras).navigation() as Fragment
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
        }
    }
}
