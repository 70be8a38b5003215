/*
 * Runs each captured frame that arrives as a GPU texture through the face renderer from the
 * provider lambda and swaps the frame's buffer for the result. A TextureBufferHelper, created on
 * the first texture frame from that frame's EGL context, runs the rendering on its own thread and
 * wraps the returned texture as a new buffer. Frames that are not textures, or that render to 0,
 * pass through unchanged. After release, a later frame creates a fresh helper.
 */
package com.rendavel.rtc.agora.videoconsumer

import com.rendavel.face.entity.TextureDataType
import com.rendavel.face.interfaces.IFaceRender
import io.agora.base.TextureBufferHelper
import io.agora.base.VideoFrame
import io.agora.rtc2.video.IVideoFrameObserver

class VideoFrameObserver(
    private val faceRenderProvider: () -> IFaceRender?
) : IVideoFrameObserver {
    private var textureHelper: TextureBufferHelper? = null

    override fun onCaptureVideoFrame(sourceType: Int, frame: VideoFrame?): Boolean {
        val buffer = frame?.buffer
        // A null frame also lands here, since its buffer is null, and is returned true untouched.
        if (buffer !is VideoFrame.TextureBuffer) {
            return true
        }

        val textureBuffer: VideoFrame.TextureBuffer =
            renderTextureBuffer(buffer) ?: return true
        // Replacing the buffer in place relies on the read-write process mode declared below.
        frame.replaceBuffer(textureBuffer, frame.rotation, frame.timestampNs)
        return true
    }

    private fun renderTextureBuffer(buffer: VideoFrame.TextureBuffer): VideoFrame.TextureBuffer? {
        val width = buffer.width
        val height = buffer.height
        if (textureHelper == null) {
            textureHelper = TextureBufferHelper.create("STRender", buffer.eglBaseContext)
        }
        // invoke runs the block on the helper's thread and returns its value; a null helper or a
        // missing renderer yields 0.
        val format = textureHelper?.invoke {
            renderFrame(this@VideoFrameObserver, buffer, width, height)
        } ?: 0
        if (format == 0) {
            return null
        }

        return textureHelper?.wrapTextureBuffer(
            width, height, buffer.type, format,
            buffer.transformMatrix
        )
    }

    /**
     * Disposes the helper's GL thread and EGL context. Called after the engine is destroyed.
     */
    fun release() {
        textureHelper?.dispose()
        textureHelper = null
    }

    private fun renderFrame(
        observer: VideoFrameObserver,
        texBuffer: VideoFrame.TextureBuffer,
        width: Int,
        height: Int
    ): Int {
        val faceRender = observer.faceRenderProvider()
        // RGB textures are passed as common textures and every other type as external OES; the
        // nonzero result becomes the texture id wrapped above.
        return faceRender?.processTexture(
                texBuffer.textureId,
                if (texBuffer.type == VideoFrame.TextureBuffer.Type.RGB) TextureDataType.COMMON_TEXTURE else TextureDataType.EXTERNAL_OES_TEXTURE,
                width,
                height
            ) ?: 0
    }

    override fun onPreEncodeVideoFrame(type: Int, videoFrame: VideoFrame?): Boolean {
        return false
    }

    override fun onMediaPlayerVideoFrame(videoFrame: VideoFrame?, mediaPlayerId: Int): Boolean {
        return false
    }

    override fun onRenderVideoFrame(
        channelId: String?,
        uid: Int,
        videoFrame: VideoFrame?
    ): Boolean {
        return false
    }

    override fun getVideoFrameProcessMode(): Int {
        return IVideoFrameObserver.PROCESS_MODE_READ_WRITE
    }

    override fun getVideoFormatPreference(): Int {
        return IVideoFrameObserver.VIDEO_PIXEL_DEFAULT
    }

    override fun getRotationApplied(): Boolean {
        return false
    }

    override fun getMirrorApplied(): Boolean {
        return false
    }

    /**
     * Frames are observed right after capture, the position onCaptureVideoFrame handles.
     */
    override fun getObservedFramePosition(): Int {
        return IVideoFrameObserver.POSITION_POST_CAPTURER
    }
}
