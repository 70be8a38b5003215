/*
 * Picks the server base URL: a test or production address, chosen by ServerUrlUtil.isTestEnv(),
 * only when both the global-build and international-account checks pass; otherwise an empty
 * string.
 */
package com.obvalia.taskcenter.picbooktask

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.profile.account.ServerAccountProfile

object PictureBookDomainManager {

    fun getServerUrl(): String {
        return if (BaseApp.isGlobalBuild() && ServerAccountProfile.getInstance().isInternational()) {
            if (ServerUrlUtil.isTestEnv()) {
                "https://int-test.picturebook.example/klian"
            } else {
                "https://int.picturebook.example/klian"
            }
        } else ""
    }
}
