/*
 * A tap on the confirm view opens a dialog, and only a confirming answer calls cancelAccount. That
 * method shows a progress HUD and sends the cancel request with this activity as its lifecycle
 * owner. The request's listener hides the HUD and then checks the result. On success it logs out,
 * opens the login page and finishes. On failure it shows the server's error message and leaves the
 * page open, so the user can tap again.
 */
package com.obvalia.settings.account

import android.view.View
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.settings.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * Cancels the logged-in account: after a warning and a confirmation, /base/account/cancel deletes
 * it on the server; the app then logs out and opens the login page.
 */
@Route(path = "/rendavel_settings/cancelaccount")
class CancelAccountActivity : RendaVelBaseActivity() {

    /**
     * lateinit: registerListeners throws if it runs before getViews has set this.
     */
    private lateinit var confirmButton: View

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_account
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {
        confirmButton = findViewById(R.id.settings_cancel_account_confirm)
    }

    override fun initViews() {}

    override fun registerListeners() {
        confirmButton.setOnClickListener {
            SDAlertDlg.showDlg("", getString(R.string.settings_cancel_account_ask), this) { confirmed ->
                if (confirmed) {
                    cancelAccount()
                }
            }
        }
    }

    private fun cancelAccount() {
        // The listener dismisses it however the request ends, before the result is checked.
        XCProgressHUD.show(this)
        HttpTaskBuilder("/base/account/cancel")
            .setLifecycleOwner(this)
            .setListener { task ->
                XCProgressHUD.dismiss(this)
                if (task.result.success) {
                    AccountHelper.account2.logout()
                    BaseAppHelper.openLoginPage(this, true)
                    finish()
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }
}
