package com.rendavel.face.interfaces

import android.graphics.Bitmap
import com.rendavel.face.entity.TextureDataType

/**
 * A face-effect renderer an RTC engine runs its camera frames through (RTCEngine.setFaceRender).
 */
interface IFaceRender {
    /**
     * Renders the effects onto one camera texture and returns the texture to send on, which is the
     * given one when nothing is drawn.
     */
    fun processTexture(textureId: Int, type: TextureDataType, width: Int, height: Int): Int

    fun isEnabled(): Boolean

    fun setVirtualBackground(background: Bitmap?, width: Int, height: Int)

    fun setListener(listener: ISystemErrorListener?)

    /**
     * Frees what the GL thread holds; destroy then frees the rest.
     */
    fun release()

    fun destroy()
}
