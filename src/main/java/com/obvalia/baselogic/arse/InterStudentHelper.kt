/*
 * Decides whether the logged-in user counts as an international student or a Japanese user in the
 * international package. The flags come from a server check that runs when the user changes, and
 * also when a query finds nothing fetched yet. Until that check succeeds, the queries answer from
 * the app channel and the device locale. The object registers itself as a user-change listener in
 * init, so it only starts listening once it is first touched.
 */
package com.obvalia.baselogic.arse

import android.text.TextUtils
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.BaseAccount
import com.obvalia.utils.LogEx
import java.util.Locale

object InterStudentHelper : BaseAccount.OnUserChangedListener {
    @JvmField
    val instance = this

    private var isInterStudent = false
    private var fetched = false
    private var isJapanUser = false

    init {
        AccountImpl.instance().addOnUserChangedListener(this)
    }

    /**
     * Returns false without sending a request for a zero id or a guest, and true once the request
     * is sent. The result arrives later through the listener.
     */
    private fun checkInterStudent(): Boolean {
        val stuId = AccountImpl.instance().getUserId()
        if (stuId == 0L || AccountImpl.instance().isGuest()) {
            return false
        }

        HttpTaskBuilder("/kidapi/kidstudentother/international/check").apply {
            setFlag(true)
            addParam("stuid", stuId)
            setListener { task ->
                val result = task.result
                // The result is dropped if the user changed while the request was in flight.
                // fetched then stays false, so a later query retries.
                if (result.success && stuId == AccountImpl.instance().getUserId()) {
                    val ent = result.data.optJSONObject("ent")
                    isInterStudent = ent?.optBoolean("useinternational") ?: false
                    val ext = task.result.data.optJSONObject("ext")
                    isJapanUser = ext?.optBoolean("isjapanuser") ?: false
                    fetched = true
                }
                LogEx.log("stuid =$stuId  isInterStudent=$isInterStudent")
            }
        }.execute()

        return true
    }

    private fun isExcludedRegion(): Boolean {
        return TextUtils.equals(AccountImpl.instance().getCountryCode(), "66") ||
                TextUtils.equals(AccountImpl.instance().getCountryCode(), "84")
    }

    /**
     * Clears the cached flags so a new user is never answered with the previous user's values.
     */
    override fun onUserChanged() {
        fetched = false
        isInterStudent = false
        if (!AccountImpl.instance().isGuest()){
            checkInterStudent()
        }
    }

    fun isInterStudent(): Boolean {
        // 仅国际包
        if (!AppInstanceHelper.getAppHelper().isInternational()) {
            return false
        }

        // 越南泰国除外
        if (isExcludedRegion()) {
            // Country codes "66" and "84" get true with no server check and no request.
            return true
        }

        val enabled = if (fetched) {
            isInterStudent
        } else {
            checkInterStudent()
            // While the check is pending, only the "palfih-global" channel is treated as
            // international.
            BaseApp.getInstance().getChannel() == "palfih-global"
        }
        return enabled
    }

    fun isJapaneseStudent(): Boolean {
        // 仅国际包
        if (!AppInstanceHelper.getAppHelper().isInternational()) {
            return false
        }

        return if (fetched) {
            isJapanUser
        } else {
            checkInterStudent()
            val rst = BaseApp.getInstance().getChannel() == "palfih-global" && Locale.getDefault().language.startsWith("ja")
            rst
        }
    }
}
