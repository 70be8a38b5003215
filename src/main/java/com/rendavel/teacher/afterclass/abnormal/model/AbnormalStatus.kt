/*
 * Maps the server status codes 1 to 4 to record states, and fromValue returns UnHandle for any
 * other code, including 0.
 */
package com.rendavel.teacher.afterclass.abnormal.model

enum class AbnormalStatus(private val mValue: Int) {
    UnHandle(1),   // "未处理"
    DoneOrDealing(2), //"处理完成/处理中"
    AppealFailed ( 3 ),// "申诉失败"
    AppealSuccess( 4 ); //"申诉成功"

    companion object {
        fun fromValue(value: Int): AbnormalStatus {


            for (v in values()) {
                if (v.mValue == value) {
                    return v
                }
            }
            return UnHandle
        }
    }
}
