package cn.cydevex.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * A MediaPlayer that opens a uri in one step and reports a source it can't open through its
 * error listener, as it does for playback errors.
 */
public class XCMediaPlayer extends MediaPlayer {
    private OnErrorListener errorListener;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener(listener);
        this.errorListener = listener;
    }

    /**
     * Sets the source and prepares it asynchronously; the prepared listener fires when ready.
     */
    public void openUri(Context context, Uri uri) {
        try {
            setDataSource(context, uri);
            prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            if (errorListener != null) {
                errorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
        }
    }
}
