package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONArray

/** Star coins, at "/junior_star_coin/my_starcoin/dialog/inner". */
interface StarCoinService : IProvider {
    /** What the caller of showDynamicAdDialog hands in to follow the dialog. */
    interface DynamicAdCallback

    /** An animated ad: animation frames, size, the route it opens, what sharing shows. */
    fun showDynamicAdDialog(
        animation: JSONArray, width: Int, height: Int, route: String, shareImage: String, name: String,
        callback: DynamicAdCallback
    )
}
