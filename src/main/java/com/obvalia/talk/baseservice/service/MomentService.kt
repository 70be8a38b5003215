/*
 * Contract for the provider that builds a user's moment query list and a list adapter to show such
 * a list.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity
import cn.cydevex.data.list.XCQueryList
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.template.IProvider

/** Moments (podcasts), at "/moments/service/moment". */
interface MomentService : IProvider {
    /** A user's moments. */
    fun createMomentQueryList(userId: Long): XCQueryList<*>

    /**
     * The boolean flags choose what the adapter shows. activity and list may be null.
     */
    fun createMomentAdapter(
        activity: Activity?, showFollow: Boolean, list: XCQueryList<*>?, showAuthor: Boolean,
        showLike: Boolean, showComment: Boolean
    ): BaseListAdapter<*>
}
