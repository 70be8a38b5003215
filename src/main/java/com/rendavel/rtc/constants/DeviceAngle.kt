package com.rendavel.rtc.constants

/**
 * 机型对应的声音和画面角度
 * @param deviceModel 机型名
 * @param rotationAngle 声音角度
 * @param cameraAngle  画面角度
 */
data class DeviceAngle(val deviceModel: String,
                       var rotationAngle : Int,
                       var cameraAngle : Int)
