/*
 * Base Fragment that builds its view from a data-binding layout, or from a bare ComposeView when
 * getLayoutResId returns 0, and hosts the subclass's Compose content inside it. onCreateView
 * stores the root, registers with EventBus, injects router fields and runs initData. It then
 * attaches SetComposeContent and finally calls initViews and loadData, in that order. Subclasses
 * must supply SetComposeContent and may override the layout id.
 */
package com.obvalia.compose.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.compose.R
import com.obvalia.compose.databinding.ComposeFragmentSampleBinding
import de.greenrobot.event.EventBus

abstract class RendaVelBaseComposeFragment<T : ViewDataBinding> : BaseFragment<T>() {

    override fun getLayoutResId(): Int = R.layout.compose_fragment_sample

    override fun initViews() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layout id of 0 skips inflation; context!! then throws if the fragment is not attached.
        val rootView = if (getLayoutResId() != 0) {
            val dataBinding = DataBindingUtil.inflate<T>(inflater, getLayoutResId(), container, false)
            // Must be assigned before findComposeView, which reads dataBindingView to locate the
            // sample layout's ComposeView.
            dataBindingView = dataBinding
            dataBindingView.root
        } else {
            ComposeView(context!!)
        }
        this.rootView = rootView
        // The guard keeps a recreated view from registering the same fragment with EventBus a
        // second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Injection runs before initData, so injected fields are already set when initData reads
        // them.
        ARouter.getInstance().inject(this)
        // A false result finishes the host activity, but SetComposeContent, initViews and loadData still run
        // afterwards.
        if (!initData()) {
            activity?.finish()
        }
        // The sample layout's ComposeView comes first, then a ComposeView root. Any other binding
        // gets no SetComposeContent().
        val composeView: ComposeView? = findComposeView()
        if (composeView != null) {
            composeView.setContent {
                SetComposeContent()
            }
        } else if (this.rootView is ComposeView) {
            (this.rootView as ComposeView).setContent {
                SetComposeContent()
            }
        }
        initViews()
        loadData()
        return this.rootView
    }

    @Composable
    abstract fun SetComposeContent()

    /**
     * The ComposeView of the sample layout, or null when another binding is used.
     */
    fun findComposeView(): ComposeView? {
        // Only the sample binding type is recognised; subclasses with their own binding fall
        // through to null.
        if (dataBindingView is ComposeFragmentSampleBinding) {
            val binding = dataBindingView as ComposeFragmentSampleBinding
            return binding.composeView
        }
        return null
    }
}
