/*
 * Base for data-binding fragments. onCreateView inflates the layout from getLayoutResId, registers
 * with EventBus, runs ARouter injection and reads the navigation-bar flags from the arguments. It
 * then calls initData, initViews and loadData in that order. onDestroyView calls releaseViews, and
 * onDestroy calls releaseData after unregistering from EventBus. mActivity is held from onAttach
 * to onDetach; both isDestroy and the transactor lookup used by onHalfClick rely on it.
 */
package com.obvalia.baselogic.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.log.Param
import com.obvalia.talk.baseui.widgets.NavigationBar
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

abstract class BaseFragment<T : ViewDataBinding> : Fragment(), BaseExportMethodFragment,
    AdapterHalfClickListener {

    protected var mActivity: FragmentActivity? = null
    protected var mFragmentTransactor: FragmentTransactor? = null
        get() {
            // A transactor assigned to this fragment wins. Otherwise each read asks an attached
            // FragmentTransactorOwner activity and does not store the answer. With no such
            // activity the getter returns null.
            if (field == null && mActivity is FragmentTransactorOwner) {
                return (mActivity as FragmentTransactorOwner).getFragmentTransactor()
            }

            return field
        }


    /**
     * Assigned in onCreateView, so reading it earlier throws; callers that may run before then
     * should check isDataBindViewInitialized.
     */
    protected lateinit var dataBindingView: T
    lateinit var rootView: View
    /**
     * Both flags default to true and are overwritten from the arguments each time the view is
     * created.
     */
    var showNavigationBarNew: Boolean = true
    var showNavigationBackView = true

    /**
     * the id of layout resource
     */
    protected abstract fun getLayoutResId(): Int

    /**
     * init data,
     *
     * @return init data successfully.
     */
    protected open fun initData(): Boolean {
        // Returning false makes onCreateView finish the host activity, but view setup still runs.
        return true
    }

    /**
     * release data
     */
    open fun releaseData() {}

    /**
     * init views.
     */
    protected abstract fun initViews()

    /**
     * release views
     */
    open fun releaseViews() {}

    /**
     * load data.
     */
    protected open fun loadData() {}


    /**
     * Falls back to an empty string when the context is null, so callers need no null check.
     */
    fun getString(context: Context?, @StringRes resId: Int): String {
        return context?.getString(resId) ?: ""
    }

    fun getString(context: Context?, @StringRes resId: Int, vararg formatArgs: Any): String {
        return context?.getString(resId, *formatArgs) ?: ""
    }

    fun getFragmentAdapter(fragmentSelector: FragmentSelector): FragmentPagerAdapter {
        // Each call builds a new adapter over childFragmentManager that hands every query to the
        // selector. Only the selected page is resumed.
        return object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragmentSelector.getItem(position)
            }

            override fun getItemId(position: Int): Long {
                return fragmentSelector.getItemId(position)
            }

            override fun getCount(): Int {
                return fragmentSelector.getCount()
            }

            override fun getItemPosition(`object`: Any): Int {
                return fragmentSelector.getItemPosition(`object`)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container:
        ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dataBindingView = DataBindingUtil.inflate(
            inflater, getLayoutResId(), container, false
        )
        rootView = dataBindingView.root

        // onCreateView can run again on the same instance when the view is recreated. Without this
        // check the fragment would register twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        ARouter.getInstance().inject(this)

        // A missing bundle or key both give true, so the bar and back view stay visible unless
        // explicitly disabled.
        showNavigationBarNew = arguments?.getBoolean("fragmentShowNavBar", true) ?: true
        showNavigationBackView = arguments?.getBoolean("fragmentShowNavBack", true) ?: true

        // finish only schedules closing, so initViews and loadData still run after a failed
        // initData.
        if (!initData()) {
            activity?.finish()
        }

        // Example: with fragmentShowNavBar true and fragmentShowNavBack false, the bar is shown
        // with its back view hidden. Bars of other types only get their visibility set.
        val navBar = getNavBar()
        if (navBar != null) {
            if (showNavigationBarNew) {
                navBar.visibility = View.VISIBLE
                if (navBar is NavigationBar) {
                    navBar.backViewVisible = showNavigationBackView
                }

                if (navBar is NavigationBarNew) {
                    navBar.backViewVisible = showNavigationBackView
                }
            } else {
                navBar.visibility = View.GONE
            }
        }

        initViews()
        loadData()

        return dataBindingView.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity
    }

    @SuppressLint("ObsoleteSdkInt")
    protected fun isDestroy(): Boolean {
        // A null mActivity makes both checks false, so a detached fragment reports not destroyed.
        if (mActivity?.isFinishing == true) {
            return true
        } else {
            if (mActivity?.isDestroyed == true) {
                return true
            }

        }
        return false
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroy() {
        // Registration outlives the view, so events can still arrive between onDestroyView and a
        // later onCreateView.
        EventBus.getDefault().unregister(this)

        releaseData()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    open fun getNavBar(): View? {
        return null
    }

    open fun onEventMainThread(event: Event) {

    }

    fun isDataBindViewInitialized(): Boolean {
        return ::dataBindingView.isInitialized
    }


    override fun runFragmentMethod(param: Param): Boolean {
        return false
    }

    /**
     * opens the route through the fragment transactor
     */
    override fun onHalfClick(route: String, params: Param, tag: String) {
        // The Boolean result is ignored, and the click does nothing when no transactor is found.
        mFragmentTransactor?.transactActivity(route, params)
    }
}
