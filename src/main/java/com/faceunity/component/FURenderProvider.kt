/*
 * Provides face renders under a routing path, so callers can look it up by that path. createRender
 * turns flags and zoom numbers into a Builder and returns the IFaceRender it builds.
 * applyRenderConfig forwards a config message to the BundleUtil singleton.
 */
package com.faceunity.component

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.faceunity.BundleUtil
import com.faceunity.render.Builder
import com.rendavel.face.component.FaceRenderProvider
import com.rendavel.face.interfaces.IFaceRender

@Route(path = "/faceunity/render/provider")
class FURenderProvider : FaceRenderProvider {
    /**
     * The message is passed on unchanged to the sticker reporting call.
     */
    override fun applyRenderConfig(msg: String) {
        BundleUtil.getInstance().reportStickers(msg)
    }

    override fun init(context: Context?) {
        super.init(context)

    }


    override fun createRender(
        context: Context,
        hasBeauty: Boolean,
        hasEyeCircleAndBlush: Boolean,
        hasFilters: Boolean,
        skinColored: Int,
        headZom: Float,
        eyeZoom: Float
    ): IFaceRender {
        // The three feature flags and the skin colour are always set. The zoom values are set only
        // under the checks below.
        val builder = Builder(context).setFilters(hasFilters).setEyeCircleAndBlush(hasEyeCircleAndBlush).setBeauty(hasBeauty)
            .setSkinColor(skinColored)
        // Zoom values of zero or below are skipped. For example, headZom 0 leaves the Builder's
        // own head zoom, while 1.2 is applied.
        if (headZom > 0) {
            builder.setHeadZoom(headZom)
        }
        if (eyeZoom > 0) {
            builder.setEyeZoom(eyeZoom)
        }
        return builder.build()
    }
}
