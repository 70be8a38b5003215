// Stands in for the FaceUnity face render the builder makes: no GL here, so frames pass through unchanged; it reports its set-up (no face seen) on the first frame.
package com.faceunity.render;

import android.graphics.Bitmap;

import com.rendavel.face.entity.TextureDataType;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;

public class FaceUnityRender implements IFaceRender {
    private final Builder settings;
    private ISystemErrorListener listener;
    private Bitmap background;
    private boolean started;
    private boolean released;

    FaceUnityRender(Builder settings) {
        this.settings = settings;
    }

    @Override
    public int processTexture(int textureId, TextureDataType type, int width, int height) {
        if (!started && !released) {
            started = true;
            ISystemErrorListener target = listener;
            if (target != null) {
                target.onFaceRenderInit(0, 1);
            }
        }
        return textureId;
    }

    @Override
    public boolean isEnabled() {
        return !released;
    }

    @Override
    public void setVirtualBackground(Bitmap background, int width, int height) {
        this.background = background;
    }

    @Override
    public void setListener(ISystemErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        started = false;
        background = null;
    }

    @Override
    public void destroy() {
        release();
        released = true;
    }
}
