/*
 * A plain view holder that builds one certification panel from a layout, showing a title, an
 * image, a text input and a button that shows the status and submits. It tracks whether the text
 * or the image differs from the last loaded or submitted values and switches the button to DEFAULT
 * while they do. The owner places getRootView, supplies initial values through setInputText,
 * setImageUrl and updateStatus, and handles image picking through SelectPicture. Submitting calls
 * AccountOperation.setCertification, and on success the submitted text becomes the new baseline
 * with status PADDING.
 */
package com.obvalia.teacher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.model.TeacherCertificationStatus;
import com.obvalia.teacher.settings.model.TeacherCertificationType;
import com.obvalia.teacher.settings.operation.AccountOperation;

public class TeacherCertificationContainer implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private ImageView imageView;
    private TextView titleView;
    private EditText inputView;
    private Button submitButton;
    private String imageUrl;
    private String initialValue;
    /**
     * True while the input text differs from initialValue.
     */
    private boolean changed;
    /**
     * True after setImageUrl was called with changed set, until a successful submit.
     */
    private boolean imageChanged;
    private String titleText;
    private TeacherCertificationType certificationType;
    private TeacherCertificationStatus status;
    /**
     * Status restored when edits are undone; it is fixed by the first non-null updateStatus and
     * reset to PADDING after a successful submit.
     */
    private TeacherCertificationStatus initialStatus;
    private SelectPicture pictureSelector;
    private int pictureIndex;

    /**
     * The view is inflated without a parent; the caller attaches getRootView. bindViews must run
     * before initInputWatcher because the watcher setup writes to the bound views.
     */
    @SuppressLint("InflateParams")
    TeacherCertificationContainer(Activity activity, @NonNull TeacherCertificationType certificationType, String titleText) {
        this.activity = activity;
        this.titleText = titleText;
        this.certificationType = certificationType;
        rootView = LayoutInflater.from(activity).inflate(R.layout.q, null);
        // The tag lets code that holds only the view get back to this container.
        rootView.setTag(this);
        changed = false;
        imageChanged = false;
        status = TeacherCertificationStatus.DEFAULT;
        initialStatus = null;
        this.bindViews();
        initInputWatcher();
        setClickListeners();
    }

    /**
     * PADDING, SUCCESS and FAILED have their own strings, and any other status, DEFAULT included,
     * uses R.string.o; with no activity the text is empty.
     */
    private String getStatusText(TeacherCertificationStatus status) {
        Context context = activity;
        if (context == null) {
            return "";
        }
        if (status == TeacherCertificationStatus.PADDING) {
            return context.getString(R.string.m0);
        } else if (status == TeacherCertificationStatus.SUCCESS) {
            return context.getString(R.string.l0);
        } else if (status == TeacherCertificationStatus.FAILED) {
            return context.getString(R.string.n0);
        } else {
            return context.getString(R.string.o);
        }
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.G0);
        imageView = rootView.findViewById(R.id.u);
        submitButton = rootView.findViewById(R.id.f);
        inputView = rootView.findViewById(R.id.k);
    }

    private void initInputWatcher() {
        titleView.setText(titleText);
        submitButton.setText(getStatusText(status));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Editing away from the stored value resets the status; restoring it shows the original status again.
            @Override
            public void afterTextChanged(Editable editable) {
                if (initialValue == null && editable == null) {
                    changed = false;
                    if (!imageChanged) {
                        updateStatus(initialStatus);
                    }
                } else if (initialValue == null || editable == null ) {
                    changed = true;
                    updateStatus(TeacherCertificationStatus.DEFAULT);
                } else {
                    // Example: with initialValue "abc", typing "abcd" sets changed and DEFAULT;
                    // deleting back to "abc" clears changed and, if the image is unchanged,
                    // restores initialStatus.
                    changed = !initialValue.equals(editable.toString());
                    if (changed){
                        updateStatus(TeacherCertificationStatus.DEFAULT);
                    } else if (!imageChanged) {
                        updateStatus(initialStatus);
                    }
                }
            }
        });
    }

    private void setClickListeners() {
        imageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Nothing is sent without changes; an empty image URL or empty text shows a toast instead of a
     * request.
     */
    private void submit() {
        if (!hasChanges()) {
            return;
        } else if (TextUtils.isEmpty(imageUrl)) {
            RendavelToastUtils.INSTANCE.showToast(R.string.l);
            return;
        } else if (TextUtils.isEmpty(inputView.getText())) {
            RendavelToastUtils.INSTANCE.showToast(R.string.k);
            return;
        }
        XCProgressHUD.show(activity);
        // The text is captured before the request so that edits made while it runs don't become
        // the saved baseline.
        final String submittedValue = inputView.getText().toString();
        AccountOperation.setCertification(activity, submittedValue, imageUrl, certificationType.getValue(), new AccountOperation.OnSetCertification() {
            @Override
            public void onSuccess() {
                XCProgressHUD.dismiss(activity);
                // On success both flags are cleared and the baseline moves to the submitted text;
                // on failure all state is kept so the user can submit again.
                TeacherCertificationContainer.this.updateStatus(TeacherCertificationStatus.PADDING);
                initialValue = submittedValue;
                initialStatus = TeacherCertificationStatus.PADDING;
                RendavelToastUtils.INSTANCE.showToast(activity.getString(R.string.p));
                changed = false;
                imageChanged = false;
            }

            @Override
            public void onFailed(String tip) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.INSTANCE.showToast(tip);
            }
        });
    }

    View getRootView() {
        return rootView;
    }

    /**
     * Pass changed as true for a newly picked image, which resets the status to DEFAULT; false
     * loads an existing image and keeps the status. The image is displayed either way.
     */
    void setImageUrl(String imageUrl, boolean changed) {
        this.imageUrl = imageUrl;
        imageChanged = changed;
        if (imageChanged) {
            updateStatus(TeacherCertificationStatus.DEFAULT);
        }
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(imageUrl, imageView);
    }

    /**
     * The baseline is set before setText, so the watcher sees equal text, leaves changed false and
     * restores initialStatus, which does nothing while that is still null.
     */
    void setInputText(String inputValue) {
        initialValue = inputValue;
        inputView.setText(inputValue);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Forwards the current URL and the index given to setPictureSelector; without a selector
        // the click does nothing.
        if (view.getId() == R.id.u) {
            if (pictureSelector != null) {
                pictureSelector.onPictureRequested(imageUrl, pictureIndex);
            }
        } else if (view.getId() == R.id.f) {
            submit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // The first non-null status is remembered as the initial one.
    void updateStatus(TeacherCertificationStatus certificationStatus) {
        // Ignoring null keeps restoring a not-yet-known initialStatus harmless.
        if (certificationStatus == null) {
            return;
        }
        if (initialStatus == null) {
            initialStatus = certificationStatus;
        }
        status = certificationStatus;
        submitButton.setText(getStatusText(certificationStatus));
    }

    /**
     * The index is passed back unchanged to onPictureRequested so the owner can tell which panel
     * asked.
     */
    void setPictureSelector(SelectPicture selectPicture, int index) {
        pictureIndex = index;
        pictureSelector = selectPicture;
    }

    /**
     * Either an unsaved text edit or a new image enables submitting.
     */
    boolean hasChanges() {
        return imageChanged || changed;
    }

    /**
     * Implemented by the owner to pick a picture for the panel at the given index.
     */
    public interface SelectPicture {
        void onPictureRequested(String selectedImage, int index);
    }
}
