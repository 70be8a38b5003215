/*
 * Holds a draft comment: the comment answered, the voice's uploaded URL and length, and the
 * picture paths. Holding the voice button records from the microphone to a cache file. Lifting the
 * finger keeps the file if it lasted at least a second and hands its path to the listener. The
 * voice counts as attached only once the page calls onAudioUploaded with its URL. Sending hands a
 * copy of this state to the listener without resetting it; the page calls clear() afterwards. The
 * attachment line is rebuilt from the voice URL and picture count after every change.
 */
package com.obvalia.baselogic.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baselogic.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The comment input of a page: a text field, a voice button (hold to record), a picture button
 * and the send button, with a line above showing the comment answered and what is attached.
 * The page handles the actions through {@link CommentViewListener}: it uploads a recorded voice
 * and hands back its URL ({@link #onAudioUploaded}), picks pictures ({@link #setImage}) and sends.
 */
public class CommentView extends LinearLayout {

    public interface CommentViewListener {
        /**
         * The user started typing.
         */
        default void onInputStart() {
        }

        /**
         * Send: the comment answered (or null), the text, the voice's length and URL (0 and
         * empty without a voice), and the pictures.
         */
        void onCommentSend(Comment replyTo, String content, int audioDuration, String audioUrl,
                           ArrayList<String> images);

        /**
         * A voice was recorded to [path]; the page uploads it.
         */
        default void onAudioRecorded(String path) {
        }

        default void onSelectPictureClicked() {
        }
    }

    private final EditText input;

    private final TextView attachments;

    private final ImageView voiceButton;

    private final ImageView photoButton;

    private CommentViewListener listener;

    /**
     * Null for a top-level comment; sent as the replyTo of onCommentSend.
     */
    private Comment currentComment;

    /**
     * Null until onAudioUploaded; null and empty both mean no voice.
     */
    private String audioUrl;

    /**
     * Set when a recording is kept, before its upload, so it belongs to the last kept recording.
     */
    private int audioDuration;

    private final ArrayList<String> images = new ArrayList<>();

    /**
     * Non-null only between a successful start and the next stop; stopRecording treats null as
     * nothing to stop.
     */
    private MediaRecorder recorder;

    private File recordFile;

    private long recordStart;

    private boolean editable = true;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comment_input, this, true);
        input = findViewById(R.id.comment_input);
        attachments = findViewById(R.id.comment_attachments);
        voiceButton = findViewById(R.id.comment_voice_button);
        photoButton = findViewById(R.id.comment_photo_button);
        TextView sendButton = findViewById(R.id.comment_send_button);

        // Fires on every focus gain, not only the first.
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listener != null) {
                listener.onInputStart();
            }
        });
        photoButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectPictureClicked();
            }
        });
        voiceButton.setOnTouchListener(this::onVoiceTouch);
        sendButton.setOnClickListener(v -> send());
        // Hides the attachment line at start, as nothing is attached yet.
        updateAttachments();
    }

    public void setCommentViewListener(CommentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Answers [comment]; the field's hint names its author.
     */
    public void setCurrentComment(Comment comment) {
        currentComment = comment;
        // A null comment, or one without an author, leaves an empty hint.
        MemberInfo author = comment == null ? null : comment.getAuthor();
        input.setHint(author == null ? "" : getContext().getString(R.string.comment_reply_hint,
                author.getDisplayName()));
    }

    /**
     * With false the field takes no input until {@link #showKeyboard} opens it.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        input.setFocusable(editable);
        input.setFocusableInTouchMode(editable);
    }

    public void setShowPhoto(boolean show) {
        photoButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVoiceEnabled(boolean enabled) {
        voiceButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setAddPhotoButtonImageDrawable(Drawable drawable) {
        photoButton.setImageDrawable(drawable);
    }

    /**
     * Focuses the field and opens the keyboard.
     */
    public void showKeyboard(Activity activity) {
        // This makes the field focusable again but leaves the editable flag false; the field stays
        // focusable until setEditable(false) is called again.
        if (!editable) {
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard was closed: an empty input stops answering its comment.
     */
    public void onKeyboardHidden() {
        // Any text, uploaded voice or picture keeps the answered comment.
        if (!hasContent()) {
            setCurrentComment(null);
        }
        input.clearFocus();
    }

    public boolean hasContent() {
        // The text is not trimmed here, so a field holding only spaces counts as content, although
        // send() trims it away.
        return !TextUtils.isEmpty(input.getText()) || !TextUtils.isEmpty(audioUrl) || !images.isEmpty();
    }

    /**
     * Whether the line with the answered comment and the attachments is shown.
     */
    public boolean isPanelShowing() {
        return attachments.getVisibility() == VISIBLE;
    }

    /**
     * The recorded voice was uploaded to [url].
     */
    public void onAudioUploaded(String url) {
        audioUrl = url;
        updateAttachments();
    }

    /**
     * Attaches the picked pictures (their paths or URLs).
     */
    public void setImage(ArrayList<?> items) {
        // Replaces the pictures rather than adding to them; a null list removes all.
        images.clear();
        if (items != null) {
            for (Object item : items) {
                String path = null;
                // An InnerPhoto gives its URL, any other item its toString(); null and empty paths
                // are skipped.
                if (item instanceof InnerPhoto) {
                    InnerPhoto photo = (InnerPhoto) item;
                    path = photo.getUrl();
                } else if (item != null) {
                    path = item.toString();
                }
                if (!TextUtils.isEmpty(path)) {
                    images.add(path);
                }
            }
        }
        updateAttachments();
    }

    /**
     * Empties the input after a comment was sent.
     */
    public void clear() {
        input.setText("");
        audioUrl = null;
        audioDuration = 0;
        images.clear();
        // Also resets the hint to empty.
        setCurrentComment(null);
        updateAttachments();
    }

    private void send() {
        String content = input.getText().toString().trim();
        // Needs a listener and at least one of trimmed text, voice URL or picture.
        if ((content.isEmpty() && TextUtils.isEmpty(audioUrl) && images.isEmpty()) || listener == null) {
            return;
        }
        // The pictures are copied, so a later clear() does not empty the list the listener got.
        listener.onCommentSend(currentComment, content, audioDuration,
                audioUrl == null ? "" : audioUrl, new ArrayList<>(images));
    }

    private void updateAttachments() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(audioUrl)) {
            text.append(getContext().getString(R.string.comment_voice, audioDuration));
        }
        if (!images.isEmpty()) {
            if (text.length() > 0) {
                // E.g. a 5-second voice and 2 pictures give the voice text, two spaces, then the
                // pictures text.
                text.append("  ");
            }
            text.append(getContext().getString(R.string.comment_pictures, images.size()));
        }
        attachments.setText(text);
        attachments.setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onVoiceTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recording needs an Activity for the permission check; any other context leaves
                // the touch unhandled.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                Activity activity = (Activity) getContext();
                if (!PermissionUtil.hasPermission(activity, PermissionUtil.getAudioPermission())) {
                    // The grant callback starts nothing, so after granting the user has to press
                    // again.
                    PermissionUtil.requestPermission(activity, PermissionUtil.getAudioPermission(),
                            granted -> kotlin.Unit.INSTANCE, null);
                    // Returning false drops the rest of this gesture, so no up or cancel reaches
                    // stopRecording.
                    return false;
                }
                startRecording();
                // True keeps the gesture coming, so its up or cancel ends the recording.
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(false);
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        // The current milliseconds make each recording's file name new.
        recordFile = new File(getContext().getCacheDir(), "comment_voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
            // Set only once start() succeeded; the duration is measured from here.
            recordStart = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            // The recorder is nulled so a later stop does nothing; recordFile keeps the unused
            // path.
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording(boolean keep) {
        if (recorder == null) {
            return;
        }
        try {
            // stop() throws when nothing was captured, for instance when released right after the
            // press.
            recorder.stop();
        } catch (RuntimeException e) {
            // Nothing usable was recorded.
            keep = false;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, truncated: 1999 ms gives 1, 999 ms gives 0.
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        // A voice shorter than a second is dropped.
        if (keep && seconds >= 1 && listener != null) {
            audioDuration = seconds;
            // The file stays for the page to upload; without a listener it is deleted instead.
            listener.onAudioRecorded(recordFile.getPath());
        } else if (recordFile != null) {
            recordFile.delete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching while the button is held drops the recording and frees the microphone.
        stopRecording(false);
    }
}
