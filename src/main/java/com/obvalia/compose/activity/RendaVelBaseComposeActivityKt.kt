/*
 * Embeds a Fragment in a Compose screen. A FrameLayout with the given container id is created once
 * and kept through recompositions by remember, then shown through AndroidView filling the
 * available space. Each update pass replaces whatever sits in that container with the fragment,
 * using a fade transaction on the activity's supportFragmentManager.
 */
package com.obvalia.compose.activity

import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment

/**
 * 在Compose界面中加入Fragment
 * 例如你原来是一个XML的页面，通过若干的Fragment组合，现在需要把这个页面变成Compose界面，而原来的Fragment还不舍得丢弃，那么就可以使用该函数加入Fragment
 * @param containerId Fragment挂载的容器id
 * @param fragment 需要显示的Fragment
 */
@Composable
fun RendaVelBaseComposeActivity.ShowNativeFragment(
    @IdRes containerId: Int,
    fragment: Fragment?
) {
    // A null fragment renders nothing at all, not even the empty container.
    if (fragment == null)    return

    val fl = remember { FrameLayout(this@ShowNativeFragment).apply { this.id = containerId } }

    AndroidView(
        factory = { fl },
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        update = {
            val layoutTransaction = this.supportFragmentManager.beginTransaction()
            layoutTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            layoutTransaction.replace(containerId, fragment)
            layoutTransaction.commit()
        }
    )
}
