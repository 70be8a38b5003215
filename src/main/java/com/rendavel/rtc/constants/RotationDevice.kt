/*
 * Keeps sound and picture angles per device model in memory, so they can be looked up by the
 * running device's model.
 */
package com.rendavel.rtc.constants

import android.os.Build

/**
 * 更新机型的角度
 */
object RotationDevice {
    private val deviceAngles : HashMap<String,DeviceAngle> = hashMapOf()

    /**
     * 获取机型的声音设了角度
     */
    fun getRotationAngle() : Int {
        // Models with no stored entry read as angle 0.
        return deviceAngles[Build.MODEL]?.rotationAngle?:0
    }

    /**
     * 更新机型角度
     */
    fun putDeviceAngle(deviceModel : String,rotationAngle : Int,cameraAngle : Int) {
        // An existing entry is updated in place; otherwise a new one is created and stored.
        deviceAngles[deviceModel]?.apply {
            this.rotationAngle = rotationAngle
            this.cameraAngle = cameraAngle
        }?:DeviceAngle(deviceModel,rotationAngle,cameraAngle).apply {
            deviceAngles[deviceModel] = this
        }
    }
}
