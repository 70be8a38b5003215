package com.rendavel.rtc.rtc.videosource;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.camerakit.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;
import com.rendavel.rtc.camerakit.capture.CaptureParams;
import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCHelper;

/**
 * A camera source of the app's own (instead of the SDK's camera): it captures frames, shows them in
 * its render view and pushes them to the RTC engine it is bound to, with its rotation.
 */
public abstract class BaseVideoSource {
    protected OpenCameraFailureCallback openCameraFailureCallback;
    protected OnFirstLocalVideoFrameCallback firstFrameCallback;
    protected CaptureParams captureParams = new CaptureParams.Builder().build();
    protected volatile RTCEngine rtcEngine;
    protected FISORenderView renderView;
    /**
     * Degrees the frames are sent with.
     */
    protected volatile int rotation;
    private IFaceRender faceRender;

    public void setOpenCameraFailureCallback(OpenCameraFailureCallback callback) {
        openCameraFailureCallback = callback;
    }

    public void setFirstFrameCallback(OnFirstLocalVideoFrameCallback callback) {
        firstFrameCallback = callback;
    }

    public void setCaptureParams(CaptureParams params) {
        captureParams = params;
    }

    public void setFaceRender(IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    public IFaceRender getFaceRender() {
        return faceRender;
    }

    public void setRenderView(FISORenderView renderView) {
        this.renderView = renderView;
    }

    /**
     * Frames go to this engine from now on, with the current rotation.
     */
    public void setRtcEngine(RTCEngine engine) {
        rtcEngine = engine;
        if (engine != null) {
            engine.setOrientation(rotation);
        }
    }

    /**
     * The frames are sent with these degrees from now on. A rotation the user chose (active) is
     * kept for the capture size, so the next capture at that size starts with it.
     */
    public void setRotation(boolean active, int degree) {
        rotation = degree;
        RTCEngine engine = rtcEngine;
        if (engine != null) {
            engine.setOrientation(degree);
        }
        if (active) {
            RTCHelper.setSelectedVideoRotation(captureParams.getResolution().getWidth(),
                    captureParams.getResolution().getHeight(), degree);
        }
    }

    public abstract void startCapture(CameraEngine.Result result);

    public abstract void stopCapture(CameraEngine.Result result);
}
