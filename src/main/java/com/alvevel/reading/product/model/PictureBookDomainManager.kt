/*
 * Works out a base address for picture book requests. It returns a test or live host only for a
 * global build with an international account, and otherwise returns no prefix.
 */
package com.alvevel.reading.product.model

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.profile.account.ServerAccountProfile

object PictureBookDomainManager {

    /**
     * 判断是够需要加域名
     */
    val domain: String
        get() {
            // The getter recomputes on each read, so a change of account region or server
            // environment applies at the next access.
            if (BaseApp.isGlobalBuild() && ServerAccountProfile.getInstance().isInternational()) {
                // 是海外版的话再做域名处理
                return if (ServerUrlUtil.isTestEnv()) {
                    "https://int-test.picturebook.example/klian"
                } else {
                    "https://int.picturebook.example/klian"
                }
            }
            return ""
        }

}
