/*
 * Maps record task states to integer codes; fromValue turns any unknown code, such as 0, into
 * Idle.
 */
package com.obvalia.taskcenter.recordtask.model

enum class TaskState constructor(private val mValue: Int) {
    Idle(1),
    Pending(3),
    Rejected(4),
    Approved(5),
    ;

    fun value(): Int {
        return mValue
    }

    companion object {
        fun fromValue(value: Int): TaskState {
            return values().firstOrNull {it.value() == value} ?: Idle
        }
    }
}
