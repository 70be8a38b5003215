/*
 * Pairs a task id with an optional message to show for it.
 */
package com.obvalia.taskcenter.recordtask.viewmodel

data class Toast(val taskId :  Long, val message :String?) {
}
