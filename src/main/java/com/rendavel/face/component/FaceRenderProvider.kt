/*
 * Defines an ARouter provider that builds an IFaceRender from beauty and filter settings and
 * applies render configuration given as a string.
 */
package com.rendavel.face.component

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.rendavel.face.interfaces.IFaceRender

interface FaceRenderProvider : IProvider {
    fun createRender(context: Context, beautyWhite: Boolean, videoFilter: Boolean, beautySmooth: Boolean,
    faceSlimLevel: Int, eveRadio: Float, eyeStretchRadio: Float): IFaceRender

    fun applyRenderConfig(data: String)

    override fun init(context: Context?) {}
}
