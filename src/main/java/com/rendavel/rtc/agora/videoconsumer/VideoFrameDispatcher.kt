/*
 * Pushes raw camera frames into an Agora RtcEngine as external video. I420 frames are copied plane
 * by plane into one JavaI420Buffer kept in the object and reused while the frame size stays the
 * same; NV21 frames are wrapped around the caller's array. Other formats are logged and dropped,
 * as are null arrays.
 */
package com.rendavel.rtc.agora.videoconsumer

import com.rendavel.rtc.agora.videosource.MediaIO
import com.rendavel.rtc.camerakit.capture.CameraLog
import com.rendavel.rtc.camerakit.capture.PixelFormat
import io.agora.base.JavaI420Buffer
import io.agora.base.NV21Buffer
import io.agora.base.VideoFrame
import io.agora.rtc2.RtcEngine

object VideoFrameDispatcher {
    private fun doNothing() {}

    fun dispatchFrame(
        rtcEngine: RtcEngine?, data: ByteArray?,
        width: Int, height: Int,
        rotation: Int, fmt: PixelFormat
    ) {
        if (data == null) {
            return
        }
        // -1 marks an unsupported format; the check below returns before any buffer work.
        var videoFormat: Int = -1
        if (PixelFormat.I420 == fmt) {
            videoFormat = MediaIO.PixelFormat.I420.intValue()
        } else if (PixelFormat.NV21 == fmt) {
            videoFormat = MediaIO.PixelFormat.NV21.intValue()
        } else {
            CameraLog.e("onDataReceived: pixel format not supported: $fmt")
        }

        if (videoFormat == -1) {
            return
        }

        if (videoFormat == MediaIO.PixelFormat.I420.intValue()) {
            // reuse the I420 buffer unless the frame size changed
            if (i420Buffer == null) {
                i420Buffer = JavaI420Buffer.allocate(width, height)
            } else {
                val isSameSize = (i420Buffer!!.width == width) && (i420Buffer!!.height == height)
                // A size change, say 640x480 to 1280x720, releases the old buffer and allocates
                // one with the new plane sizes.
                if (!isSameSize) {
                    i420Buffer!!.release()
                    i420Buffer = JavaI420Buffer.allocate(width, height)
                }
            }

            i420Buffer?.let {
                // The source array is read as packed planes: Y first, U after Y's limit, then V
                // after Y and U; for 640x480 that is offsets 0, 307200 and 384000.
                it.dataY?.put(data, 0, i420Buffer!!.dataY.limit())
            }

            i420Buffer?.let {
                it.dataU?.put(data, i420Buffer!!.dataY.limit(), i420Buffer!!.dataU.limit())
            }

            i420Buffer!!.dataV.put(
                data,
                i420Buffer!!.dataY.limit() + i420Buffer!!.dataU.limit(),
                i420Buffer!!.dataV.limit()
            )
            rtcEngine?.pushExternalVideoFrame(
                VideoFrame(
                    i420Buffer,
                    rotation,
                    System.nanoTime()
                )
            )
        } else if (videoFormat == MediaIO.PixelFormat.NV21.intValue()) {
            rtcEngine?.pushExternalVideoFrame(
                VideoFrame(
                    NV21Buffer(data, width, height) { doNothing() },
                    rotation,
                    System.nanoTime()
                )
            )
        }
    }

    private var i420Buffer: JavaI420Buffer? = null
}
