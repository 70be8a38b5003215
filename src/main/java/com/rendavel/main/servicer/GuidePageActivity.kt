/*
 * Shows a landing screen with login and register buttons, opened at the /main/guide route.
 * getViews binds the views. initViews wires the clicks, loads the background and logo drawables
 * from BaseApp resource ids, and shows the flag only for overseas builds. Each button logs an
 * analytics event and starts its route for a result, 103 for login and 102 for register;
 * onActivityResult checks these codes before opening the main route and finishing. onCreate logs
 * page entry and toasts any non-empty tips extra.
 */
package com.rendavel.main.servicer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.servicer.base.BaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.bitmap.BitmapUtil

@Route(path = "/main/guide")
class GuidePageActivity : BaseActivity(), View.OnClickListener {
    companion object

    private var backgroundImage: ImageView? = null
    private var logoImage: ImageView? = null
    private var flagImage: ImageView? = null
    private var registerButton: Button? = null
    private var loginButton: Button? = null

    override fun getLayoutResId(): Int {
        return R.layout.a
    }

    /**
     * initViews dereferences backgroundImage with !!, so this lookup must succeed before initViews
     * runs; the other views are used with ?. and are skipped when absent.
     */
    override fun getViews() {
        backgroundImage = findViewById(R.id.f)
        logoImage = findViewById(R.id.i)
        loginButton = findViewById(R.id.b)
        registerButton = findViewById(R.id.c)
        flagImage = findViewById(R.id.l)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {}

    override fun initViews() {
        loginButton?.setOnClickListener(this)
        registerButton?.setOnClickListener(this)
        backgroundImage!!.setImageDrawable(
            BitmapUtil.getDrawable(
                this, BaseApp.getInstance().resourceIdJ
            )
        )
        logoImage?.setImageDrawable(
            BitmapUtil.getDrawable(
                this,
                BaseApp.getInstance().resourceIdG
            )
        )
        // GONE rather than INVISIBLE, so the flag takes no layout space outside overseas builds.
        if (BaseApp.isOverseasBuild()) {
            flagImage?.visibility = View.VISIBLE
        } else {
            flagImage?.visibility = View.GONE
        }
    }

    override fun needLogin(): Boolean {
        return false
    }

    // A successful login (103) or registration (102) leaves the guide page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a canceled result, leaves the page open.
        if ((requestCode == 102 || requestCode == 103) && resultCode == Activity.RESULT_OK) {
            // The main route opens first, then RESULT_OK goes back to this page's caller
            // before it closes.
            ARouter.getInstance().build(BaseAppHelper.mainRoute).navigation()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(view: View) {
        if (R.id.b == view.id) {
            UMAnalyticsHelper.reportEvent("CustomerGuide", "登录点击")
            // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and clears
            // those above it, instead of stacking a new one.
            ARouter.getInstance().build("/teacher_login/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this, 103)
        } else if (R.id.c == view.id) {
            UMAnalyticsHelper.reportEvent("CustomerGuide", "注册点击")
            ARouter.getInstance().build("/teacher_login/register").navigation(this, 102)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UMAnalyticsHelper.reportEvent("CustomerGuide", "引导页进入")
        // Only a non-empty tips extra produces a toast; the extra is read twice.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("tips"))) {
            RendavelToastUtils.showToast(intent.getStringExtra("tips"))
        }
    }

    // Back also finishes the activity held by BaseApp.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // super.onKeyDown still runs afterwards, so the default back handling follows finishing
        // the BaseApp activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val activity = BaseApp.currentActivity
            activity?.finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
