package com.obvalia.baselogic.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * Activity base with a view model and a data-binding view.
 *
 * The view model's class is the first type argument the subclass gives; it is created before
 * initData, so initData may already use [mViewModel]. The layout of getLayoutResId is inflated
 * through data binding into [mBindingView] unless [supportDataBinding] returns false, in which case
 * the layout is set as plain content and [mBindingView] stays unset.
 *
 * Order of the hooks: initData, initObserver, getViews, initViews, registerListeners.
 */
abstract class BaseBindingActivity<VM : RendaVelViewModel, B : ViewDataBinding> :
    RendaVelBaseActivity() {

    protected lateinit var mViewModel: VM

    protected lateinit var mBindingView: B

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = RendaVelViewModel.getViewModel(application, this, viewModelClass(), this)
        onCreateActivity(savedInstanceState, supportDataBinding()) {
            if (getLayoutResId() == 0) {
                return@onCreateActivity
            }
            val binding = DataBindingUtil.inflate<B>(layoutInflater, getLayoutResId(), null, false)
            // A layout without a binding gives no binding object; it is then shown as it is.
            if (binding != null) {
                mBindingView = binding
                setContentView(binding.root)
            } else {
                setContentView(getLayoutResId())
            }
        }
    }

    /**
     * Whether the layout is inflated through data binding.
     */
    protected open fun supportDataBinding(): Boolean {
        return true
    }

    /**
     * Registers the observers of the view model's data. Runs once, right after initData succeeded
     * and before the views are looked up.
     */
    protected open fun initObserver() {}

    override fun getBaseViews() {
        super.getBaseViews()
        initObserver()
    }

    override fun getViews() {}

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {}

    /**
     * A pager adapter over this activity's fragment manager whose pages come from
     * [fragmentSelector]. Only the page on screen is resumed.
     */
    fun getFragmentAdapter(fragmentSelector: FragmentSelector): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(
            supportFragmentManager,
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

    /**
     * The class given for VM, followed through generic subclasses in between. A type that cannot
     * be resolved gives the plain [RendaVelViewModel].
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> {
        val bindings = HashMap<TypeVariable<*>, Type>()
        var cls: Class<*>? = javaClass
        while (cls != null && cls != BaseBindingActivity::class.java) {
            val superType = cls.genericSuperclass
            if (superType is ParameterizedType) {
                val params = (superType.rawType as Class<*>).typeParameters
                superType.actualTypeArguments.forEachIndexed { i, arg ->
                    bindings[params[i]] = if (arg is TypeVariable<*>) bindings[arg] ?: arg else arg
                }
            }
            cls = cls.superclass
        }
        val arg = bindings[BaseBindingActivity::class.java.typeParameters[0]]
        val raw = when (arg) {
            is Class<*> -> arg
            is ParameterizedType -> arg.rawType as? Class<*>
            else -> null
        }
        return if (raw != null && RendaVelViewModel::class.java.isAssignableFrom(raw)) {
            raw as Class<VM>
        } else {
            RendaVelViewModel::class.java as Class<VM>
        }
    }
}
