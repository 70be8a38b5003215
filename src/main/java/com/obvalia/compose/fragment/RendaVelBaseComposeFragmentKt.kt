/*
 * Compose helpers that embed a native Fragment in a composition. A remembered FrameLayout carrying
 * the given id is wrapped in AndroidView, and its update step swaps the child in through the
 * host's childFragmentManager. The route variant resolves the child through ARouter, caching it
 * per route, and then delegates.
 */
package com.obvalia.compose.fragment

import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter

/**
 * fragment 中嵌入 fragment
 */
@Composable
fun Fragment.showNativeFragment(
    @IdRes id: Int,
    child: Fragment?,
) {
    // A null child, or a host with no context, renders nothing.
    child ?: return
    val context = context ?: return
    // Remembering keeps one container with a stable id across recompositions, so fragment
    // transactions always target the same view.
    val layoutContainer = remember {
        FrameLayout(context).apply {
            this.id = id
        }
    }
    AndroidView(factory = {
        layoutContainer
    }, modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(),
        update = {
            replaceChildFragment(id, child)
        })
}

@Composable
fun Fragment.showNativeFragmentByRoute(
    @IdRes id: Int,
    route: String?
) {
    // A navigation result that is not a Fragment becomes null, which showNativeFragment then
    // ignores.
    val fragment = remember(route) { ARouter.getInstance().build(route).navigation() as? Fragment }
    showNativeFragment(id, fragment)
}

/**
 * 替换子Fragment
 */
fun Fragment.replaceChildFragment(@IdRes id: Int, child: Fragment) {
    doReplaceChildFragment(id, child)
}

private fun Fragment.doReplaceChildFragment(@IdRes id: Int, child: Fragment) {
    childFragmentManager.beginTransaction().run {
        replace(id, child)
        commit()
    }
}
