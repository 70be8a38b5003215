/*
 * Click callback, usable wherever a () -> Unit is expected, that opens the single-chat route for
 * the chat id read from its State at click time.
 */
package com.rendavel.teacher

import androidx.compose.runtime.State
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class OpenChatClickHandler(
    private val fragment: TeacherHomePageFragment,
    private val chatId: State<Long>
) : () -> Unit {
    override fun invoke() {
        RouterConstants.openRoute(
            fragment.activity,
            "/im/chat/single/${chatId.value}",
            Param()
        )
    }

}
