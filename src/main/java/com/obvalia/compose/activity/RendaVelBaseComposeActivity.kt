/*
 * Serves as the base activity for Compose screens. onCreate runs the parent's setup through
 * onCreateActivity with useArs false and an empty dbFun, then installs the subclass's
 * SetComposeContent as the content, so the XML-oriented hooks below are stubbed out.
 */
package com.obvalia.compose.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.obvalia.baselogic.activity.RendaVelBaseActivity

/**
 * Compose框架Activity基类
 * 继承于[RendaVelBaseActivity]
 * 与[RendaVelBaseActivity]核心区别为[RendaVelBaseActivity]由多个XML组合而成
 * [RendaVelBaseComposeActivity]面对UI的方式变为通过kotlin代码直接面对UI，通过UI绘制的方式改变UI
 */
abstract class RendaVelBaseComposeActivity : RendaVelBaseActivity() {
    /** 初始化UI,所有的UI绘制在这里面完成 */
    @Composable
    abstract fun SetComposeContent()

    /**
     * The lint warning is suppressed because this override does not call super.onCreate directly
     * and runs setup through onCreateActivity instead.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateActivity(savedInstanceState, useArs = false, dbFun = {})
        setContent {
            SetComposeContent()
        }
    }

    /**
     * Returns 0, which is not a valid resource id, because the view tree comes from setContent.
     */
    override fun getLayoutResId(): Int {
        return 0;
    }

    override fun initViews() {
    }

    override fun getViews() {
    }

    override fun registerListeners() {
    }

    override fun initData(): Boolean {
        return true
    }
}
