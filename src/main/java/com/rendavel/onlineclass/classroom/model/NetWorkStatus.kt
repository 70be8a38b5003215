/*
 * Three network states, from good through bad to lost.
 */
package com.rendavel.onlineclass.classroom.model

enum class NetWorkStatus {
    good, bad, lost
}
