// Stands in for the Agora SDK video frame (io.agora.base.VideoFrame): a buffer with its rotation and time.
package io.agora.base;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * Unlike the Agora SDK's frame, this one has no retain or release of its own. Its buffer is
 * released only through replaceBuffer.
 */
public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        void release();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES,
            RGB
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();

        /** The GL context the texture lives in. */
        Object getEglBaseContext();
    }

    private Buffer buffer;
    private int rotation;
    private long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** The old buffer is released. */
    public void replaceBuffer(Buffer buffer, int rotation, long timestampNs) {
        if (this.buffer != null && this.buffer != buffer) {
            this.buffer.release();
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }
}
