/*
 * Lets a teacher view and replace three certificate entries (TESOL, TEFL and teaching license),
 * each shown by its own TeacherCertificationContainer stacked in contentLayout. onCreate requests
 * the saved certifications and copies the text, image and status of each type into the matching
 * container. Tapping a container's picture calls onPictureRequested, which opens an image picker
 * or a two-option sheet. The picker result returns through onActivityResult, the first picture is
 * uploaded, and onPhotoUploaded uses the request code to choose which container gets the new URL.
 * Leaving with unsaved container changes first asks for confirmation.
 */
package com.obvalia.teacher.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.databinding.ActivityModifyCertificationBinding;
import com.obvalia.teacher.settings.model.TeacherCertification;
import com.obvalia.teacher.settings.model.TeacherCertificationType;
import com.obvalia.teacher.settings.operation.AccountOperation;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * 教师资质修改
 */
@Route(path = "/teacher_setting/setting/modify/certification",name = "老师上传证书")
public class ModifyCertificationActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityModifyCertificationBinding>
        implements TeacherCertificationContainer.SelectPicture {

    /**
     * Built in initViews and read by every later callback, so those callbacks rely on initViews
     * having run first.
     */
    private TeacherCertificationContainer tesolContainer;
    private TeacherCertificationContainer teflContainer;
    private TeacherCertificationContainer teachingLicenseContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        // Each container gets its own request code (1000 TESOL, 1001 TEFL, 1002 license), and that
        // code is the only link back to the container once a picture result or an upload finishes.
        tesolContainer = new TeacherCertificationContainer(this, TeacherCertificationType.TESOL,
                getString(R.string.d));
        tesolContainer.setPictureSelector(this, 1000);

        teflContainer = new TeacherCertificationContainer(this, TeacherCertificationType.TEFL,
                getString(R.string.c));
        teflContainer.setPictureSelector(this, 1001);

        teachingLicenseContainer = new TeacherCertificationContainer(
                this,
                TeacherCertificationType.TEACHING_LICENSE,
                getString(R.string.b));
        teachingLicenseContainer.setPictureSelector(this, 1002);

        // Add order sets on-screen order: TESOL on top, teaching license at the bottom.
        mBindingView.contentLayout.addView(tesolContainer.getRootView());
        mBindingView.contentLayout.addView(teflContainer.getRootView());
        mBindingView.contentLayout.addView(teachingLicenseContainer.getRootView());
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, is ignored here after the superclass has
        // handled it.
        if (resultCode == RESULT_OK
                && (requestCode == 1002 || requestCode == 1001 || requestCode == 1000)) {
            if (data == null) {
                return;
            }
            // The picker returns a Serializable list under "pics". Items that are not Picture are
            // dropped, so a list holding only other types behaves like an empty one and nothing is
            // uploaded.
            final Serializable seraliazeObject = data.getSerializableExtra("pics");
            if (seraliazeObject instanceof ArrayList) {
                ArrayList pictures = (ArrayList) seraliazeObject;
                ArrayList<Picture> pics = new ArrayList<>();
                for (Object o : pictures) {
                    if (o instanceof Picture) {
                        pics.add((Picture) o);
                    }
                }
                // Only the first picture is uploaded, because each certificate holds a single
                // image.
                if (!pics.isEmpty()) {
                    Picture pic = pics.get(0);
                    // The progress HUD stays up until one of the two upload callbacks dismisses
                    // it.
                    XCProgressHUD.show(this);
                    ((PictureService) ARouter.getInstance()
                            .build("/image_select/service/picture/operation")
                            .navigation())
                            .uploadPhoto(this, new InnerPhoto(pic.getPath(), pic.getPath()),
                                    (serverPhoto, inPhoto) -> onPhotoUploaded(requestCode, serverPhoto,
                                            inPhoto),
                                    (reasonString, code) -> onPhotoUploadFailed(reasonString, code));
                }
            }
        }
    }

    /**
     * Gets the request code captured by the upload lambda. For example 1001 writes inPhoto's URL
     * into teflContainer. The true flag marks a fresh upload, unlike the false used for server
     * data in onCreate. An unknown code only dismisses the HUD.
     */
    private Unit onPhotoUploaded(int requestCode, Integer serverPhoto, InnerPhoto inPhoto) {
        XCProgressHUD.dismiss(this);
        switch (requestCode) {
            case 1000:
                tesolContainer.setImageUrl(inPhoto.getUrl(), true);
                break;
            case 1001:
                teflContainer.setImageUrl(inPhoto.getUrl(), true);
                break;
            case 1002:
                teachingLicenseContainer.setImageUrl(inPhoto.getUrl(), true);
                break;
        }
        // The Unit return type lets this method serve as a Kotlin function callback, so null is
        // returned.
        return null;
    }

    /**
     * Dismisses the HUD shown before the upload and shows this method's second parameter as a
     * toast.
     */
    private Unit onPhotoUploadFailed(Integer serverPhoto, String message) {
        XCProgressHUD.dismiss(this);
        RendavelToastUtils.INSTANCE.showToast(message);
        return null;
    }

    @Override
    public void onBackPressed() {
        // A confirmation alert is needed if any one of the three containers reports changes.
        // Otherwise back acts as usual.
        if (tesolContainer.hasChanges() || teflContainer.hasChanges()
                || teachingLicenseContainer.hasChanges()) {
            new SimpleAlert.Builder(this)
                    .setMessage(getString(R.string.e))
                    .setListener(status -> onLeaveAlertResult(status))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only kConfirm closes the screen. Any other status leaves the activity open with its edits.
     */
    private void onLeaveAlertResult(SimpleAlert.SimpleAlertStatus status) {
        switch (status) {
            case kConfirm:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The request runs on each onCreate, recreation included. The callback writes into the
        // three containers, so it needs them to exist when it fires.
        AccountOperation.getCertifications(getActivity(), new AccountOperation.OnGetCertification() {
            @Override
            public void onSuccess(@NonNull ArrayList<TeacherCertification> certifications) {
                // Entries whose type is none of the three are skipped. If a type appears twice,
                // the later entry overwrites the earlier one in its container.
                for (TeacherCertification certification : certifications) {
                    if (certification.getType() == TeacherCertificationType.TESOL) {
                        tesolContainer.setInputText(certification.getIdentify());
                        tesolContainer.setImageUrl(certification.getPictureUrl(), false);
                        tesolContainer.updateStatus(certification.getStatus());
                    } else if (certification.getType() == TeacherCertificationType.TEFL) {
                        teflContainer.setInputText(certification.getIdentify());
                        teflContainer.setImageUrl(certification.getPictureUrl(), false);
                        teflContainer.updateStatus(certification.getStatus());
                    } else if (certification.getType() == TeacherCertificationType.TEACHING_LICENSE) {
                        teachingLicenseContainer.setInputText(certification.getIdentify());
                        teachingLicenseContainer.setImageUrl(certification.getPictureUrl(), false);
                        teachingLicenseContainer.updateStatus(certification.getStatus());
                    }
                }

            }

            // On failure nothing is shown and the containers keep their empty initial state.
            @Override
            public void onFailed(String reason) {

            }
        });
    }

    /**
     * Handles a choice from the sheet built in onPictureRequested. The photograph option reopens
     * the one-image picker for the same request code, so the result reaches onActivityResult. The
     * view option shows the current image full screen starting at index 0. Other values do
     * nothing.
     */
    private void onPictureOptionSelected(String permissionKey, int requestCode,
            String largeUrl, int option) {
        if (TEACHER_TYPE_PHOTOGRAPH == option) {
            ARouter.getInstance().build("/image_select/activity/select/picture")
                    .withInt("selectCount", 1)
                    .withString(permissionKey,
                            AndroidPlatformUtil.needPermissionMessage() ? "可以拍照或者选择证书图片上传" : "")
                    .navigation(this, requestCode);
        } else if (option == TEACHER_SHOW_BIG_PHOTO) {
            final ArrayList<Picture> pics = new ArrayList<>();
            pics.add(new Picture(largeUrl, false));
            ((PictureService) ARouter
                    .getInstance()
                    .build("/image_select/service/picture/operation")
                    .navigation())
                    .showBigPictures(this, pics, null, new ShowBigPictureOption(), 0);
        }
    }

    @Override
    public void onPictureRequested(String largeUrl, int requestCode) {
        // With no image yet, the picker opens directly, with selection confirmation turned off.
        // With an image, the teacher first chooses between replacing it and viewing it.
        if (TextUtils.isEmpty(largeUrl)) {
            String permissionMessage = AndroidPlatformUtil.needPermissionMessage()
                    ? "用于拍照或者选择证书图片上传" : "";
            ARouter.getInstance().build("/image_select/activity/select/picture")
                    .withInt("selectCount", 1)
                    .withBoolean("needConfirmSelect", false)
                    .withString("permission_message",
                            permissionMessage)
                    .navigation(this, requestCode);
        } else {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            items.add(new XCEditSheet.Item(TEACHER_TYPE_PHOTOGRAPH, getString(R.string.a)));
            items.add(new XCEditSheet.Item(TEACHER_SHOW_BIG_PHOTO, getString(R.string.f)));
            XCEditSheet.show(
                    this,
                    null,
                    items,
                    option -> onPictureOptionSelected("permission_message",
                            requestCode, largeUrl, option));
        }
    }

    /**
     * Item ids for the sheet in onPictureRequested, compared against the option returned to
     * onPictureOptionSelected.
     */
    private static final int TEACHER_TYPE_PHOTOGRAPH = 2;
    private static final int TEACHER_SHOW_BIG_PHOTO = 1;
}
