/*
 * Records, uploads and saves the account's voice introduction, and a progress HUD covers the two
 * network steps. The record button reports each status change. On a finished recording its length
 * is kept and the file is uploaded through AudioUploadOperation, whose callbacks come back to this
 * class. A successful upload's remote URL and the kept length go to
 * AccountOperation.setVoiceIntro. That save's outcome and an upload failure both end in
 * onVoiceIntroSet, which hides the HUD.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.IWebBridge;
import cn.cydevex.web.VoiceMessageContent;
import cn.ipalfish.im.voice.AudioUploadOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.Account;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.databinding.ActivityAcModifyRecordingBinding;
import com.obvalia.teacher.settings.operation.AccountOperation;

/**
 * Records the voice introduction: a tap on the record text starts, the next one stops; the
 * recording is uploaded and set as the account's voice introduction, which the page shows until
 * then.
 */
@Route(name = "录制语音介绍", path = "/teacher_setting/setting/audio/record")
public class ModifyRecordingActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAcModifyRecordingBinding>
        implements VoiceRecordClickAndWaitView.OnStatusChangeListener, IWebBridge.OnAudioUploaded {
    /**
     * Read once when the activity is built; only its saved audio is used, for the player in
     * initViews.
     */
    private final Account account = AccountHelper.instance.getAccount2();
    /**
     * Set when a recording succeeds and read only after the upload succeeds, so it must be taken
     * before the upload starts.
     */
    private int duration;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_modify_recording;
    }

    @Override
    protected void initViews() {
        // With no saved audio URL (null or empty), the player's visibility is left as it is.
        if (!TextUtils.isEmpty(account.getAudioUrl())) {
            mBindingView.playLayout.setVisibility(View.VISIBLE);
            mBindingView.playView.setAudio(account.getAudioUrl(), account.getAudioDuration());
        }
    }

    @Override
    protected void registerListeners() {
        // The record button itself is the click listener, so tapping the text does the same as
        // tapping the button.
        mBindingView.secondText.setOnClickListener(mBindingView.recordButton);
        mBindingView.recordButton.setOnStatusChangeListener(this);
    }

    @Override
    public void onStatusChanged(VoiceRecordClickAndWaitView.Status status) {
        // The label reads "stop" only while recording; every other status shows "record".
        mBindingView.secondText.setText(status == VoiceRecordClickAndWaitView.Status.kRecording
                ? R.string.voice_intro_stop : R.string.voice_intro_record);
        if (status == VoiceRecordClickAndWaitView.Status.kRecordSucc) {
            duration = mBindingView.recordButton.getDurationSecs();
            // The HUD stays up until onVoiceIntroSet dismisses it, on success and on failure
            // alike.
            XCProgressHUD.show(this);
            AudioUploadOperation.upload(mBindingView.recordButton.getRecordFilePath(), this);
        }
    }

    @Override
    public void onUploadSuccess(String content) {
        // The upload's content string is parsed to get the remote URL, and the save's outcome goes
        // to onVoiceIntroSet.
        AccountOperation.setVoiceIntro(this, new VoiceMessageContent().parse(content).getRemoteUrl(), duration,
                this::onVoiceIntroSet);
    }

    @Override
    public void onUploadFailure(String errorMessage) {
        // Sent through the same handler so the HUD is dismissed and the upload's error message is
        // shown.
        onVoiceIntroSet(false, errorMessage);
    }

    private void onVoiceIntroSet(boolean isOk, String errorMsg) {
        XCProgressHUD.dismiss(this);
        if (isOk) {
            RendavelToastUtils.INSTANCE.showToast(R.string.voice_intro_saved);
            // RESULT_OK tells the page that opened this one that the introduction was saved.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showToast(errorMsg);
        }
    }
}
