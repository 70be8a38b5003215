package cn.ipalfish.im.voice;

import cn.cydevex.web.IWebBridge;

/**
 * Uploads a recorded voice (a comment's voice, an answer's voice) as a chat audio file
 * (/upload/onceaudio); the listener gets the voice's content JSON (its local path, url and
 * length) or the error.
 */
public class AudioUploadOperation {

    private AudioUploadOperation() {
    }

    public static void upload(String path, IWebBridge.OnAudioUploaded listener) {
        IWebBridge.uploadAudio(null, null, path, listener);
    }
}
