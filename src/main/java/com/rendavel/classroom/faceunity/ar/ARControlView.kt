package com.rendavel.classroom.faceunity.ar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager
import com.rendavel.face.interfaces.IFaceRender

/**
 * The classroom's AR effect panel over the video. It works on the face render it is given and
 * closes when there is none, or none enabled; reset() closes it.
 */
class ARControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnFaceUnityControlManager {

    private var faceRender: IFaceRender? = null

    override fun setOnFaceUnityControlListener(faceRender: IFaceRender?) {
        this.faceRender = faceRender
        if (faceRender == null || !faceRender.isEnabled()) {
            reset()
        }
    }

    fun reset() {
        visibility = GONE
    }
}
