/*
 * Holds compile-time constants for the call feature: analytics event ids, call type codes sent as
 * the call type in requests, push message type codes and shared preference keys, all on a
 * companion object so callers read them without an instance.
 */
package com.rendavel.freetalk.model

/**
 * rtc 相关常量
 */
class Constants {
    companion object {
        /**
         * Analytics event ids; EVENT_ID_CALL is the id that CallOperation reports when the
         * recharge button in the balance dialog is tapped.
         */
        const val EVENT_ID_DIALOG_PAGE = "Dialogue_Page"

        const val EVENT_ID_CALL = "call"

        /**
         * 自由说
         */
        const val K_CALL_TYPE_FREE_TALK = 1
        /**
         * 课程
         */
        const val K_CALL_TYPE_LESSON = 3
        /**
         * 话题
         */
        const val K_CALL_TYPE_TOPIC = 6
        /**
         * Push message type codes for call setup, close, answer, peer join, peer video toggling
         * and whiteboard updates; the values must stay distinct so a message type maps to one
         * case.
         */
        const val K_PUSH_MSG_CALL: Int = 1001
        const val K_PUSH_MSG_CLOSE: Int = 1003
        const val K_PUSH_MSG_ANSWER: Int = 1004
        const val K_PUSH_MSG_PEER_IN: Int = 1005
        const val K_PUSH_MSG_PEER_OPEN_VIDEO: Int = 1006
        const val K_PUSH_MSG_PEER_CLOSE_VIDEO: Int = 1007
        const val K_PUSH_MSG_WHITE_BOARD: Int = 1009
        const val K_PUSH_MSG_WHITE_BOARD_POINTS: Int = 1010


        /**
         * Key strings for boolean flags kept in shared preferences; renaming one makes previously
         * stored values unreachable.
         */
        const val SHARE_PREFERENCE_KEY_HAS_CLICKED_DIALOGUE_PROMOTION_IN_CALL: String = "has_clicked_dialog_promotion_in_call"
        const val SHARE_PREFERENCE_KEY_AUDIO_AUTHORITY_DIALOG_SHOWN: String = "audio_authority_dialog"
        const val SHARE_PREFERENCE_KEY_CALL_ACTIVITY_SHOW_WHITE_BOARD_PROMPT: String = "show_call_activity_white_board_prompt"
    }
}
