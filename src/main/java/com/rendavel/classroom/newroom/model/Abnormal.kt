package com.rendavel.classroom.newroom.model

import com.obvalia.log.Param

/**
 * What is wrong in the classroom right now, as the lesson page asks for it: one type (0 nothing,
 * 1 a slow or lossy network, 3 low memory, 4 a busy CPU, 5 the network lost), and the limits a
 * ping time (ms), ping loss rate and CPU use (%) are abnormal from.
 */
class Abnormal {
    var type = 0
    val pingTime = 300.0
    val lostRate = 0.1
    val cpuRate = 80.0

    fun clear() {
        type = 0
    }

    fun toParam(): Param = Param()
        .put("type", type)
        .put("pingTime", pingTime)
        .put("lostRate", lostRate)
        .put("cpuRate", cpuRate)
}
