/*
 * Edits the teacher's nationality: a country, an identity type and optional supporting photos.
 * ModifyCountryHeader manages country and identity choice, and a four-column grid holds the
 * photos. The region picker result, request code 1000, comes back through onActivityResult into
 * the header. Pictures chosen elsewhere arrive as events and are added to the grid. Saving
 * validates the header, uploads photos if there are any, then sends identity, country and image
 * list to the server.
 */
package com.obvalia.teacher.settings;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.operation.InnerPhotoOperation;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.teacher.settings.databinding.ActivityModifyCountryBinding;
import com.obvalia.teacher.settings.operation.AccountOperation;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 教师修改国籍
 */
@Route(path = "/teacher_setting/setting/modify/country", name = "老师修改国籍")
public class ModifyCountryActivity extends BaseBindingActivity<RendaVelViewModel, ActivityModifyCountryBinding> {

    private InnerPhotoThumbnailEditAdapter photoAdapter;
    private ServerAccountProfile profile;
    private ModifyCountryHeader header;

    @Override
    protected int getLayoutResId() {
        return R.layout.g;
    }

    /**
     * Reports whether the shared account profile is available; initViews reads the profile without
     * a null check, so it depends on this returning true.
     */
    @Override
    protected boolean initData() {
        profile = ServerAccountProfile.getInstance();
        return profile != null;
    }

    @Override
    protected void initViews() {
        header = new ModifyCountryHeader(this, profile.countryCode(), profile.getIdentityId());
        mBindingView.contentFrame.addView(header.getView());
        photoAdapter = new InnerPhotoThumbnailEditAdapter(this, profile.getCountryPhotos(), 1);
        photoAdapter.setPermissionDesc(AndroidPlatformUtil.needPermissionMessage() ? "用于拍照或者选择国籍信息图片上传" : "");
        // 2dp is converted to pixels once and used for both horizontal and vertical grid gaps.
        int spaceSize = AndroidPlatformUtil.dpToPx(2.0F, this);
        mBindingView.countryGrid.setClipChildren(false);
        mBindingView.countryGrid.setNumColumns(4);
        mBindingView.countryGrid.setHorizontalSpacing(spaceSize);
        mBindingView.countryGrid.setVerticalSpacing(spaceSize);
        mBindingView.countryGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code that ModifyCountryHeader puts into the region-select route, so
        // this branch receives the chosen country.
        if (resultCode == RESULT_OK
                && requestCode == 1000) {
            if (data == null) {
                return;
            }

            String value = data.getStringExtra("country");
            // An empty or missing "country" extra leaves the current selection unchanged.
            if (!TextUtils.isEmpty(value)) {
                header.setCountryCode(value);
            }

        }
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        // Picture-selection events carry a list. Only String entries are treated as paths and
        // turned into photos for the grid. Other event types go to the superclass.
        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            Object list = event.getData();
            if (list instanceof ArrayList) {
                ArrayList<String> path = new ArrayList<>();
                for (Object o : (ArrayList) list) {
                    if (o instanceof String) {
                        path.add((String) o);
                    }
                }
                photoAdapter.addPhotos(InnerPhotoOperation.buildInnerPhotos(path));
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // && stops at the first failure, so at most one validation toast appears and the country
        // is checked before the identity.
        if (header.isCountryValid()
                && header.isIdentityValid()) {
            // With no photos the upload is skipped and the save sends a null image list. Otherwise
            // the upload result is passed as the JSONArray.
            if (photoAdapter.getPhotos().isEmpty()) {
                saveCountry(null);
            } else {
                XCProgressHUD.show(this);
                InnerPhotoOperation.uploadPhotos(this,
                        photoAdapter.getPhotos(),
                        null,
                        this::saveCountry);
            }
        }
    }

    private void saveCountry(JSONArray newImageList) {
        AccountOperation.modifyCountry(this, header.getIdentityId(), header.getCountryCode(), newImageList,
                (isOk, reason) -> onCountrySaved(isOk, reason));
    }

    /**
     * On success the caller gets RESULT_OK and the screen closes. On failure the server reason is
     * shown and the edits stay on screen.
     */
    private void onCountrySaved(boolean isOk, String reason) {
        if (isOk) {
            setResult(RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showToast(reason);
        }
    }
}
