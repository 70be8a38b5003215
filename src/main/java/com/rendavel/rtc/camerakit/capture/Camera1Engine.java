/*
 * Drives an android.hardware.Camera for a CameraEngine. open picks the front or back camera, start
 * sets an NV21 preview at the asked size and rate and hands each frame to the callback, and close
 * stops and releases the camera. Calls are meant in the order open, start, close: with no camera
 * open, start does nothing and close reports false. The preview goes to the view given by
 * setPreviewView, or to a private SurfaceTexture when none is usable, and camera errors go to the
 * callback's onError.
 */
package com.rendavel.rtc.camerakit.capture;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.rendavel.rtc.camerakit.capture.interfaces.CameraEngine;

import java.io.IOException;

/**
 * A CameraEngine over android.hardware.Camera: NV21 preview frames at the asked size and rate,
 * shown in the preview view when one is set.
 */
@SuppressWarnings("deprecation")
public class Camera1Engine implements CameraEngine {
    private final boolean front;
    private Camera camera;
    private CameraEngineCallback callback;
    private View previewView;
    /**
     * Off-screen preview target, made when needed and released by close.
     */
    private SurfaceTexture offscreen;

    public Camera1Engine(boolean front) {
        this.front = front;
    }

    @Override
    public void setCallback(CameraEngineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void open(Result result) {
        try {
            // A RuntimeException from Camera.open goes to onError and is reported as false,
            // leaving camera null.
            camera = Camera.open(findCamera());
            result.onResult(camera != null);
        } catch (RuntimeException e) {
            camera = null;
            if (callback != null) {
                callback.onError(e);
            }
            result.onResult(false);
        }
    }

    @Override
    public void start(CaptureParams params) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // setParameters throws if the device rejects this size or rate; that lands in onError
            // and leaves the preview stopped.
            parameters.setPreviewSize(params.getResolution().getWidth(), params.getResolution().getHeight());
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewFrameRate(params.getFrameRate());
            camera.setParameters(parameters);
            // Read back after setting, so frames are reported with the size the parameters now
            // hold.
            Camera.Size size = camera.getParameters().getPreviewSize();
            // A preview target has to be attached before startPreview.
            attachPreview();
            camera.setPreviewCallback((data, cam) -> {
                // The callback is read once per frame, so one cleared between the null check and
                // the call is never invoked.
                CameraEngineCallback target = callback;
                if (target != null) {
                    target.onFrame(data, size.width, size.height, PixelFormat.NV21);
                }
            });
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    @Override
    public void close(Result result) {
        if (camera == null) {
            result.onResult(false);
            return;
        }
        // The preview callback is cleared first, so no frame reaches the callback once the camera
        // is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // The off-screen texture is released together with the camera, and a later start after
        // open makes a new one.
        if (offscreen != null) {
            offscreen.release();
            offscreen = null;
        }
        if (callback != null) {
            callback.onCameraClosed();
        }
        result.onResult(true);
    }

    /**
     * The view the preview is drawn in (a TextureView or SurfaceView); without one the preview
     * runs off screen.
     */
    public void setPreviewView(View view) {
        previewView = view;
        // With no camera open, the view is only stored and is used at the next start.
        if (camera != null) {
            try {
                // The preview is stopped to switch targets and then restarted on the new one.
                camera.stopPreview();
                attachPreview();
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }
    }

    private void attachPreview() throws IOException {
        // A TextureView whose SurfaceTexture is not available yet falls through to the off-screen
        // texture, as does a null view or any other kind of view.
        if (previewView instanceof TextureView && ((TextureView) previewView).getSurfaceTexture() != null) {
            camera.setPreviewTexture(((TextureView) previewView).getSurfaceTexture());
        } else if (previewView instanceof SurfaceView) {
            camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
        } else {
            if (offscreen == null) {
                offscreen = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(offscreen);
        }
    }

    private int findCamera() {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera facing the wanted way. Example: asking for the front camera on
        // a device whose only camera, index 0, faces back gives 0, which is that back camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // With no match, or with no cameras at all, index 0 is used.
        return 0;
    }
}
