package com.rendavel.onlineclass.classroom.presenter

import com.obvalia.image.MemberInfo
import org.json.JSONObject

/**
 * The classroom screen as its presenter (ClassroomPresenter) sees it: where the answers of the
 * presenter's requests go.
 */
interface ClassroomContract {

    interface View {
        /** The lesson's info (uid, level, istrial, ismathtrail, dialogid, title). */
        fun onClassLessonInfo(info: JSONObject?)

        /** A user's info, asked for with a click on the user: the level dialog opens for them. */
        fun showLevelDialog(memberInfo: MemberInfo?)

        /** A help request was received: the page's help panel closes. */
        fun onDismissHelp()
    }
}
