// Stands in for the Agora SDK I420 buffer (io.agora.base.JavaI420Buffer): three planes in direct byte buffers.
package io.agora.base;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        dataY = ByteBuffer.allocateDirect(width * height);
        dataU = ByteBuffer.allocateDirect(chroma);
        dataV = ByteBuffer.allocateDirect(chroma);
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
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
    public ByteBuffer getDataY() {
        return dataY;
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU;
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV;
    }

    /**
     * Only resets the plane positions; the Agora SDK's ref-counted buffer frees its memory on its
     * last release.
     */
    @Override
    public void release() {
        dataY.clear();
        dataU.clear();
        dataV.clear();
    }
}
