// Stands in for the Agora SDK texture helper (io.agora.base.TextureBufferHelper): runs work for a GL context (here on the caller's thread) and wraps texture ids as buffers.
package io.agora.base;

import android.graphics.Matrix;

import java.util.concurrent.Callable;

public class TextureBufferHelper {
    private final Object eglContext;

    private TextureBufferHelper(Object eglContext) {
        this.eglContext = eglContext;
    }

    public static TextureBufferHelper create(String threadName, Object eglContext) {
        return new TextureBufferHelper(eglContext);
    }

    public <T> T invoke(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty here; the Agora SDK's dispose stops the helper's GL thread and releases its EGL
     * context.
     */
    public void dispose() {
    }

    public VideoFrame.TextureBuffer wrapTextureBuffer(int width, int height, VideoFrame.TextureBuffer.Type type,
                                                      int textureId, Matrix transformMatrix) {
        return new VideoFrame.TextureBuffer() {
            @Override
            public Type getType() {
                return type;
            }

            @Override
            public int getTextureId() {
                return textureId;
            }

            @Override
            public Matrix getTransformMatrix() {
                return transformMatrix;
            }

            @Override
            public Object getEglBaseContext() {
                return eglContext;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void release() {
            }
        };
    }
}
