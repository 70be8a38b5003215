/*
 * Passes each camera texture from a Zego video filter chain through an optional face render and
 * hands the result back to the SDK client. allocateAndStart stores the client and arms the
 * first-frame flag, onProcessCallback forwards every frame to that client, and stopAndDeAllocate
 * destroys it. The buffer and surface hooks return null or 0 or do nothing, so onProcessCallback
 * is the only method here that handles frames. A one-shot callback reports the size of the first
 * local frame, and setFirstLocalFrameCallback and releaseRender re-arm it.
 */
package com.rendavel.rtc.zego.videoconsumer;

import android.graphics.SurfaceTexture;

import androidx.annotation.Nullable;

import com.rendavel.face.entity.TextureDataType;
import com.rendavel.face.interfaces.IFaceRender;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.ByteBuffer;

public class PfZegoVideoFilter extends ZegoVideoFilter {
    /**
     * True from each allocateAndStart until the first frame has been handled, so the first frame
     * of every start reaches the client with its original texture id.
     */
    private boolean firstFrame = true;
    /**
     * Set by allocateAndStart and cleared by stopAndDeAllocate; onProcessCallback uses it without
     * a null check, so frames must arrive only between those two calls.
     */
    private Client client;

    @Nullable
    private IFaceRender faceRender;

    private OnFirstLocalFrameCallback firstLocalFrameCallback;
    /**
     * Becomes true only when a frame arrives while a callback is set, so a callback set after the
     * first frame still fires on the next frame.
     */
    private boolean firstLocalFrameNotified = false;

    public void releaseRender() {
        // The field is read once into a local so the null check, the release and the clearing all
        // act on the same instance. firstFrame is not reset here, only the notification flag.
        IFaceRender render = faceRender;
        if (render != null) {
            render.release();
            faceRender = null;
        }
        firstLocalFrameNotified = false;
    }

    @Override
    protected ByteBuffer getInputBuffer(int i) {
        return null;
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
        // Re-arming here means a restart forwards its first frame raw again, even when a render is
        // already attached.
        this.firstFrame = true;
    }

    @Override
    protected void stopAndDeAllocate() {
        client.destroy();
        client = null;
    }

    @Override
    protected void queueInputBuffer(int i, int i1, int i2, int i3, long l) {

    }

    @Override
    protected int dequeueInputBuffer(int i, int i1, int i2) {
        return 0;
    }

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    protected int supportBufferType() {
        return 32;
    }

    public void setFaceRender(@Nullable IFaceRender faceRender) {
        this.faceRender = faceRender;
    }

    public void setFirstLocalFrameCallback(OnFirstLocalFrameCallback firstLocalFrameCallback) {
        this.firstLocalFrameCallback = firstLocalFrameCallback;
        this.firstLocalFrameNotified = false;
    }

    /**
     * For example, a first 1280x720 frame with texture 5 goes to the client as 5, then the render
     * processes it. A later frame goes to the client as the id the render returns, or as the
     * original id when no render is set. The client call always comes before the first-frame
     * notification.
     */
    @Override
    protected void onProcessCallback(int textureId, int width, int height, long timestamp) {
        int id;
        if (this.firstFrame) {
            // The first frame is sent on unprocessed; the render still gets to see it.
            id = textureId;
            client.onProcessCallback(textureId, width, height, timestamp);
            IFaceRender render = this.faceRender;
            if (render != null) {
                // The id returned by the render is discarded here, so the client never receives
                // the render's output for this frame.
                render.processTexture(id, TextureDataType.COMMON_TEXTURE, width, height);
            }
            this.firstFrame = false;
        } else {
            // A local copy keeps the null check and the call on one instance, even if
            // setFaceRender or releaseRender changes the field meanwhile.
            IFaceRender render = this.faceRender;
            if (render != null) {
                id = render.processTexture(textureId, TextureDataType.COMMON_TEXTURE, width, height);
            } else {
                id = textureId;
            }
            client.onProcessCallback(id, width, height, timestamp);
        }

        // Reports the frame size only, not a texture id, and fires whether or not a render was
        // applied.
        if (!firstLocalFrameNotified) {
            OnFirstLocalFrameCallback callback = firstLocalFrameCallback;
            if (callback != null) {
                callback.onFirstLocalFrame(width, height);
                firstLocalFrameNotified = true;
            }
        }
    }

    public interface OnFirstLocalFrameCallback {
        void onFirstLocalFrame(int width, int height);
    }
}
