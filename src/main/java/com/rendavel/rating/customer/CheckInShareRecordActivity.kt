/*
 * Routed entry point with no UI of its own. onCreate opens a web page whose address is the
 * check-in rank suffix followed by the group id from the intent, then finishes at once.
 */
package com.rendavel.rating.customer

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * The check-in records of a group ("group_id"): its check-in ranking page.
 */
@Route(path = "/rating/check_in")
class CheckInShareRecordActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterConstants.openWebUrl(this,
            RendaVelAppUrlSuffix.kCheckInRank.value() + intent.getLongExtra("group_id", 0))
        // Finishing here keeps this empty activity out of the back stack behind the web page.
        finish()
    }
}
