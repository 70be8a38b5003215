/*
 * A view model for the settings screen that exposes login, audit and update-available state as
 * LiveData. It gets profile changes through onProfileUpdate, and refreshState recomputes all three
 * flags on demand. The update flow goes through CheckUpdateManager, with the wrapper set as its
 * listener in init, and onUpdateClicked picks a toast or a dialog from the wrapper's download
 * state and the update flag. All flags are posted with postValue, so readers of value may briefly
 * see the old value.
 */
package com.obvalia.settings

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.cydevex.ui.widget.SDAlertDlg
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.ServerAccountProfile

class SettingViewModel : RendaVelViewModel(), IAccountProfile.OnProfileUpdateListener {
    private val loggedInLiveData = MutableLiveData<Boolean>()
    private val auditPassedLiveData = MutableLiveData<Boolean>()
    private val updateAvailableLiveData = MutableLiveData<Boolean>()
    private var accountProfile: ServerAccountProfile?
    private var updateManager: CheckUpdateManager?
    private var updateManagerWrapper: CheckUpdateManagerWrapper?

    init {
        // A profile is used only in the teacher app. Elsewhere it stays null, so logged-in and
        // audit-passed are always posted as false.
        accountProfile = if (!BaseApp.isTeacherApp()) null else ServerAccountProfile.getInstance()
        accountProfile?.registerOnProfileUpdateListener(this)
        updateManager = CheckUpdateManager.getInstance()
        updateManagerWrapper = CheckUpdateManagerWrapper.getInstance()
        updateManager?.setListener(updateManagerWrapper)
    }

    fun checkForUpdate() {
        updateManager?.checkUpdate(lifeCycleOwner)
    }

    fun getUpdateAvailable(): LiveData<Boolean> {
        return updateAvailableLiveData
    }

    fun getAuditPassed(): LiveData<Boolean> {
        return auditPassedLiveData
    }

    fun getLoggedIn(): LiveData<Boolean> {
        return loggedInLiveData
    }

    fun refreshState() {
        // Unlike onProfileUpdate, this also recomputes the update flag, which is true only when
        // latest version data exists and the manager reports a new version.
        loggedInLiveData.postValue(accountProfile?.isLoggedIn() ?: false)
        auditPassedLiveData.postValue(
            accountProfile?.getPrivilege() == Privilege.kAuditThrough
                    && accountProfile?.isVerified() == true
        )
        updateAvailableLiveData.postValue(
            CheckUpdateManager.VersionData.getLatest() != null
                    && updateManager?.hasNewVersion ?: false
        )
    }

    override fun onProfileUpdate() {
        loggedInLiveData.postValue(accountProfile?.isLoggedIn() ?: false)
        // Audit passes only when the privilege is kAuditThrough and the profile is verified, and a
        // null profile gives false.
        auditPassedLiveData.postValue(
            accountProfile?.getPrivilege() == Privilege.kAuditThrough
                    && accountProfile?.isVerified() == true
        )
    }

    override fun onCleared() {
        // Unregistering keeps the profile from calling back into a cleared model.
        accountProfile?.unregisterOnProfileUpdateListener(this)
        super.onCleared()
    }

    fun logout() {
        AccountHelper.account2.logout()
    }

    fun openFreeTalkVideoSettings(activity: Activity) {
        // The route ends with "true" or "false" from the current login value. A value that has not
        // been posted yet counts as "false".
        RouterConstants.openRoute(activity,
            "/settings/freetalkvideo/" + (loggedInLiveData.value == true))
    }

    fun onUpdateClicked(activity: Activity) {
        // A running download wins over everything else, so a second tap while downloading only
        // shows a toast.
        if (updateManagerWrapper?.isDownloading() == true) {
            RendavelToastUtils.showToast(R.string.update_downloading)
        } else if (updateAvailableLiveData.value == true) {
            val data = CheckUpdateManager.VersionData.getLatest()
            val listener = SDAlertDlg.SDAlertDlgClickListener { ifContinue ->
                if (ifContinue) {
                    // After the download starts, the flag is posted again from the manager's
                    // current state.
                    updateManagerWrapper?.startDownload(activity, data?.downloadUrl)
                    updateAvailableLiveData.postValue(
                        CheckUpdateManager.VersionData.getLatest() != null
                                && updateManager?.hasNewVersion ?: false
                    )
                }
            }
            // A "force" update uses the plain alert titled with the version name, and any other
            // type uses the wrapper's own dialog. Both share the same continue listener.
            if (data?.updateType == "force") {
                SDAlertDlg.showDlg("Version ${data?.versionName}", data?.description,
                    activity, listener)
            } else {
                updateManagerWrapper?.showUpdateDialog(activity, data, listener)
            }
        } else {
            RendavelToastUtils.showToast(R.string.update_latest_version)
        }
    }
}
