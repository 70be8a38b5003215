/*
 * Drives one row of the recording-task list: it shows the bound task's text, picture, reference
 * audio and rejected label, and runs its record-then-upload cycle. A record press goes first to
 * the adapter's OnButtonClick, which may call back onRecordToggle. That call either ends an active
 * recording or leads through a one-time explanation dialog and the RECORD_AUDIO request to the
 * RecordButton animation and VoiceRecordBackground. A successful recording is uploaded through the
 * shared ExerciseTaskViewModel, whose toast and upload-result LiveData each holder observes. Each
 * holder acts only on events carrying its bound task's id, and a matching upload moves the task to
 * Pending and rebinds it.
 */
package com.obvalia.taskcenter.recordtask;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.IWebBridge;
import cn.cydevex.web.VoiceRecordError;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordBackground;
import com.obvalia.talk.baseui.widgets.AudioPlayButton;
import com.obvalia.talk.baseui.widgets.RecordButton;
import com.obvalia.taskcenter.R;
import com.obvalia.taskcenter.databinding.RecordTaskViewItemExerciseTaskBinding;
import com.obvalia.taskcenter.recordtask.model.RecordTask;
import com.obvalia.taskcenter.recordtask.model.TaskState;
import com.obvalia.taskcenter.recordtask.viewmodel.ExerciseTaskViewModel;
import com.obvalia.taskcenter.recordtask.viewmodel.Toast;
import com.obvalia.taskcenter.recordtask.viewmodel.UploadResult;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.SPUtil;

import kotlin.Unit;

public class RecordTaskItemHolder {
    private Context context;
    private ExerciseTaskViewModel viewModel;
    private RecordTaskViewItemExerciseTaskBinding binding;
    private RecordTask task;
    /**
     * True from startRecording until a stop, reset, failed start or rebind; the adapter reads it
     * to keep focus on a recording row.
     */
    private boolean recording;
    private VoiceRecordBackground voiceRecorder;
    private OnButtonClick clickListener;

    RecordTaskItemHolder(@NonNull Context context, ViewGroup parent, @NonNull ExerciseTaskViewModel viewModel, String view, String contentResId) {
        this.context = context;
        this.viewModel = viewModel;

        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, R.layout.f, parent, false);
        // Tags the root view with this holder so code holding only the view can reach it.
        binding.getRoot().setTag(this);

        setupViews();
        // Observers are attached before any task is bound; events arriving before bind are dropped
        // by the task null checks.
        observeViewModel();
    }

    private void setupViews() {
        binding.recordButton.setup();
        binding.recordButton.setImageResources(R.drawable.record_task_record_normal,
                new int[]{R.drawable.record_task_recording_frame1, R.drawable.record_task_recording_frame2});
        // Clicks go through the adapter first so it can decide which row may record.
        binding.recordButton.setOnClickListener(this::onRecordButtonClick);

        binding.audioPlayButton.setPlayAnimationResources(
                new int[]{R.drawable.record_task_audio_frame1, R.drawable.record_task_audio_frame2},
                R.drawable.record_task_audio_frame2);
        binding.audioPlayButton.setAudioStatusListener(new AudioPlayButton.AudioStatusListener() {
            @Override
            public boolean onStatusChange(boolean illegality) {
                // Returns the adapter's answer only when illegality is false and a listener is
                // set; otherwise returns true.
                if (!illegality && clickListener != null) {
                    return clickListener.onHolderActivated(false, RecordTaskItemHolder.this);
                }
                return true;
            }

            @Override
            public void onPlayEnd(AudioPlayButton audioPlayButton) {
            }
        });

        // One recorder per holder; its success status starts the upload.
        voiceRecorder = new VoiceRecordBackground(context);
        voiceRecorder.setStatusListener(this::onRecordStatus);

        int size = (int) ResourcesUtils.getDimension(context, R.dimen.record_task_image_corner_radius);
        binding.cornerImage.setCornerRadius(size, size, size, size);
    }

    private void observeViewModel() {
        // With a LifecycleOwner context the observers detach when that owner is destroyed;
        // observeForever observers stay attached until removeObserver is called.
        if (context instanceof LifecycleOwner) {
            viewModel.getToastLiveData().observe((LifecycleOwner) context, this::showToastForLifecycle);
            viewModel.getUploadResultLiveData().observe((LifecycleOwner) context, this::handleUploadResult);
        } else {
            viewModel.getToastLiveData().observeForever(this::showToastIfMatches);
            viewModel.getUploadResultLiveData().observeForever(this::handleUploadResultFallback);
        }
    }

    private void showToastForLifecycle(Toast toast) {
        // Dismisses the progress HUD on every toast, before the task check, so a toast for another
        // row also hides it.
        if (context != null && context instanceof Activity) {
            XCProgressHUD.dismiss((Activity) context);
        }

        if (toast == null || task == null) {
            return;
        }

        // Only toasts for the bound task are shown, so other rows observing the same LiveData stay
        // silent.
        if (toast.getTaskId() == task.getId()) {
            RendavelToastUtils.INSTANCE.showToast(toast.getMessage());
        }
    }

    /**
     * Same steps as showToastForLifecycle, used by the observeForever path.
     */
    private void showToastIfMatches(Toast toast) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.dismiss((Activity) context);
        }

        if (toast == null || task == null) {
            return;
        }

        if (toast.getTaskId() == task.getId()) {
            RendavelToastUtils.INSTANCE.showToast(toast.getMessage());
        }
    }

    private void handleUploadResult(UploadResult result) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.dismiss((Activity) context);
        }

        if (result == null || task == null) {
            return;
        }

        // Updates the bound task in place with the uploaded URL and Pending, then rebinds so the
        // views re-read it.
        if (result.getTaskId() == task.getId()) {
            task.updateState(result.getUrl(), TaskState.Pending);
            bind(task);
        }
    }

    /**
     * Same steps as handleUploadResult, used by the observeForever path.
     */
    private void handleUploadResultFallback(UploadResult result) {
        if (context != null && context instanceof Activity) {
            XCProgressHUD.dismiss((Activity) context);
        }

        if (result == null || task == null) {
            return;
        }

        if (result.getTaskId() == task.getId()) {
            task.updateState(result.getUrl(), TaskState.Pending);
            bind(task);
        }
    }

    @SensorsDataInstrumented
    private void onRecordButtonClick(View view) {
        if (clickListener != null) {
            // The return value is ignored here; whether recording toggles is decided by the
            // adapter through onRecordToggle.
            clickListener.onHolderActivated(true, this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRecordStatus(IWebBridge.Status status) {
        // Only a successful recording is uploaded; every other status is ignored.
        if (status == IWebBridge.Status.kRecordSucc) {
            uploadRecording();
        }
    }

    private void showAudioPermissionDialog() {
        // The stored flag means the user once confirmed the explanation dialog; after that,
        // presses go straight to the permission request.
        boolean granted = SPUtil.getBoolean("audio_authority_dialog", false);

        if (!granted) {
            // The context is cast to Activity, so this path requires an Activity context.
            SDAlertDlg dlg = SDAlertDlg.showDlg(
                    context.getString(R.string.record_task_audio_permission_title),
                    context.getString(R.string.record_task_audio_permission_message),
                    (Activity) context,
                    this::onAudioPermissionResult);
            if (null != dlg) {
                dlg.setTitleGravity(Gravity.CENTER);
                dlg.setMessageGravity(Gravity.CENTER);
                dlg.setConfirmText(context.getString(R.string.record_task_dialog_confirm));
                // Not cancelable, so the dialog closes only through its own buttons.
                dlg.setCancelable(false);
            }
        } else {
            requestAudioPermission();
        }
    }

    private void onAudioPermissionResult(boolean granted) {
        // Declining leaves the flag false, so the dialog appears again on the next press.
        if (granted) {
            SPUtil.putBoolean("audio_authority_dialog", true);
            requestAudioPermission();
        }
    }

    private void requestAudioPermission() {
        PermissionUtil.INSTANCE.requestPermission(
                (Activity) context,
                Manifest.permission.RECORD_AUDIO,
                this::onPermissionResult,
                null);
    }

    /**
     * Typed for a Kotlin callback returning Unit; only a true result starts recording.
     */
    private Unit onPermissionResult(Boolean granted) {
        if (granted) {
            startRecording();
        }
        return null;
    }

    void startRecording() {
        // The flag is set and playback disabled before the button starts, so the adapter sees this
        // row as recording at once.
        recording = true;
        binding.audioPlayButton.setEnabled(false);
        binding.recordButton.startRecord(new RecordButton.OnStartRecord() {
            @Override
            public void onStartRecord() {
                // A non-null error rolls back the flag, play button and animation, then shows the
                // error message.
                VoiceRecordError e = voiceRecorder.startRecord();
                if (e != null) {
                    recording = false;
                    binding.audioPlayButton.setEnabled(true);
                    binding.recordButton.stopRecord();
                    RendavelToastUtils.INSTANCE.showToast(e.getMessage());
                }
            }

            @Override
            public void onStopRecord() {
                // A stop from the RecordButton routes to stopRecording, which cancels the
                // recorder.
                stopRecording();
            }
        });
    }

    private void stopRecording() {
        // The recorder is cancelled even when the flag is already false; the UI reset happens only
        // while the flag is still true.
        voiceRecorder.cancel();

        if (!recording) {
            return;
        }

        recording = false;
        binding.audioPlayButton.setEnabled(true);
        binding.recordButton.stopRecord();
    }

    /**
     * Reached from onRecordToggle on a recording row; it resets the UI and then calls stopRecord
     * rather than cancel. Does nothing when not recording.
     */
    private void resetRecordingState() {
        if (!recording) {
            return;
        }

        recording = false;
        binding.audioPlayButton.setEnabled(true);
        binding.recordButton.stopRecord();
        voiceRecorder.stopRecord();
    }

    private void uploadRecording() {
        // This HUD is dismissed by the toast and upload-result observers.
        if (context != null && context instanceof Activity) {
            XCProgressHUD.show((Activity) context);
        }
        // Sends the bound task's id, which the observers use to route the result back to this row;
        // a task must already be bound.
        viewModel.uploadAudio(
                voiceRecorder.getRecordPath(),
                voiceRecorder.getDuration(),
                task.getId());
    }

    public void bind(RecordTask h) {
        // Approved tasks hide the record button.
        if(h.getState() == TaskState.Approved){
            binding.recordButton.setVisibility(View.GONE);
        } else {
            binding.recordButton.setVisibility(View.VISIBLE);
        }
        task = h;
        // Rebinding clears only the flag; the recorder and button animation are left as they are.
        recording = false;
        binding.contentLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(h.getContent())) {
            binding.descriptionText.setVisibility(View.GONE);
            // Text is cleared as well as hidden so no earlier task's content remains.
            binding.descriptionText.setText("");
        } else {
            binding.descriptionText.setVisibility(View.VISIBLE);
            binding.descriptionText.setText(h.getContent());
        }

        if (TextUtils.isEmpty(h.getPicture())) {
            binding.cornerImage.setVisibility(View.GONE);
        } else {
            binding.cornerImage.setVisibility(View.VISIBLE);
            // Sizing waits for the load callback, since the bitmap dimensions are known only then.
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(h.getPicture(), binding.cornerImage,
                    (success, bitmap, uri) -> adjustImageSize(success, bitmap, uri));
        }

        if (TextUtils.isEmpty(h.getAudio())) {
            binding.audioPlayButton.setVisibility(View.GONE);
        } else {
            binding.audioPlayButton.setVisibility(View.VISIBLE);
            binding.audioPlayButton.setAudioUrl(h.getAudio());
        }

        // The title only ever shows the rejected label, or nothing.
        binding.titleText.setText(buildStatusText(context, task));
    }

    // Scales the picture to the available width, keeping its aspect ratio.
    private void adjustImageSize(boolean success, Bitmap bitmap, String uri) {
        // A failed load or null bitmap leaves the layout unchanged. Example: a 1080 px screen with
        // a 60 px margin gives maxWidth 1020, and an 800×600 bitmap gives 1020*600/800 = 765 as
        // the height, with integer division truncating.
        if (success && bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            int maxWidth = AndroidPlatformUtil.getDeviceScreenWidth(context)
                    - (int) ResourcesUtils.getDimension(context, R.dimen.record_task_image_horizontal_margin);
            int maxHeight = maxWidth * height / width;

            ViewGroup.LayoutParams params = binding.cornerImage.getLayoutParams();
            if (params != null) {
                params.height = maxHeight;
                params.width = maxWidth;
                binding.cornerImage.setLayoutParams(params);
            } else {
                // With no existing params, new RelativeLayout params are created.
                params = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
                binding.cornerImage.setLayoutParams(params);
            }
        }
    }

    private CharSequence buildStatusText(Context context, RecordTask h) {
        Resources res = context.getResources();

        // Rejected tasks get the whole label, from 0 to its length, in the highlight color; all
        // other states get an empty string.
        if (h.getState() == TaskState.Rejected) {
            String text = context.getResources().getString(R.string.record_task_rejected);
            return SpanUtils.getColoredText(
                    0,
                    text.length(),
                    text,
                    res.getColor(R.color.record_task_highlight));
        }

        return "";
    }

    void setClickListener(OnButtonClick listener) {
        clickListener = listener;
    }

    void stopAudioPlayback() {
        // Called by the adapter when focus leaves this row and before a recording starts.
        binding.audioPlayButton.stopPlay(true);
    }

    public View getView() {
        return binding.getRoot();
    }

    /**
     * Called by the adapter after granting focus: it ends an active recording, otherwise it starts
     * the permission flow.
     */
    void onRecordToggle() {
        if (recording) {
            resetRecordingState();
            return;
        }

        onRecordRequested();
    }

    boolean isRecording() {
        return recording;
    }

    /**
     * isSelected is true for the record button and false for play requests; the answer becomes the
     * AudioPlayButton status result.
     */
    interface OnButtonClick {
        boolean onHolderActivated(boolean isSelected, RecordTaskItemHolder holder);
    }

    private void onRecordRequested() {
        if (recording) {
            return;
        }

        // Stops the reference audio before the permission flow so it does not play during
        // recording.
        stopAudioPlayback();
        showAudioPermissionDialog();
    }
}
