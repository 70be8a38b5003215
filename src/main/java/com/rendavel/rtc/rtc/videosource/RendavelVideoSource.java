/*
 * Drives a Camera1Engine as the app-side video source. startCapture applies any stored rotation,
 * opens the camera and starts it with the capture params; the engine then calls back into onFrame,
 * onError and onCameraClosed. onFrame fires the first-frame callback once per capture and forwards
 * every frame to whichever RTCEngine is bound at that moment.
 */
package com.rendavel.rtc.rtc.videosource;

import android.app.Activity;

import com.rendavel.rtc.camerakit.capture.Camera1Engine;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCHelper;

/**
 * The app's camera source: the front camera (the back one on a computer, which has only that),
 * previewed in the render view, each frame pushed to the bound engine.
 */
public class RendavelVideoSource extends BaseVideoSource implements CameraEngine.CameraEngineCallback {
    private final Camera1Engine camera;
    private volatile boolean firstFrame = true;

    public RendavelVideoSource(Activity activity, boolean computerMode) {
        // The constructor flag is true unless in computer mode; the source registers itself to
        // receive frames and errors.
        camera = new Camera1Engine(!computerMode);
        camera.setCallback(this);
    }

    /**
     * Starts with the rotation the user chose for this capture size, if any.
     */
    @Override
    public void startCapture(CameraEngine.Result result) {
        firstFrame = true;
        // A negative value means no rotation was stored for this width and height. setRotation
        // gets false so the stored value is not written back again.
        int selected = RTCHelper.getSelectedVideoRotation(captureParams.getResolution().getWidth(),
                captureParams.getResolution().getHeight());
        if (selected >= 0) {
            setRotation(false, selected);
        }
        // The result hears the open outcome after start has been called, and start runs only when
        // the open succeeded.
        camera.open(success -> {
            if (success) {
                camera.start(captureParams);
            }
            CameraLog.log("open camera: " + success);
            result.onResult(success);
        });
    }

    @Override
    public void stopCapture(CameraEngine.Result result) {
        camera.close(result);
    }

    @Override
    public void setRenderView(FISORenderView renderView) {
        super.setRenderView(renderView);
        camera.setPreviewView(renderView == null ? null : renderView.getSurface());
    }

    @Override
    public void onFrame(byte[] data, int width, int height, PixelFormat format) {
        if (firstFrame) {
            firstFrame = false;
            if (firstFrameCallback != null) {
                firstFrameCallback.onFirstLocalVideoFrame();
            }
        }
        // The volatile field is read once, so a setRtcEngine(null) between the check and the push
        // cannot cause a null dereference.
        RTCEngine engine = rtcEngine;
        if (engine != null) {
            engine.pushVideoFrame(data, width, height, format);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        CameraLog.e("camera error: " + e);
        if (openCameraFailureCallback != null) {
            openCameraFailureCallback.onOpenCameraFailure(e);
        }
        return true;
    }

    @Override
    public void onCameraClosed() {
        CameraLog.log("camera closed");
    }
}
