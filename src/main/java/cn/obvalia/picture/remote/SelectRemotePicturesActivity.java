/*
 * Lets the user pick one photo from a list passed in through SelectRemotePictureOption, or switch
 * to the local picker, and returns the choice as this activity's result. start parks the option in
 * a static field rather than the Intent; initData takes it once and clears it, and getViews builds
 * the grid fragment from the values read there. A pick in the fragment, or the first picture
 * returned by the local picker, ends the activity with the photo and its position in the result
 * extras.
 */
package cn.obvalia.picture.remote;

import android.app.Activity;
import android.content.Intent;

import cn.obvalia.picture.R;
import cn.obvalia.picture.databinding.ActivitySelectPicturesBinding;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.model.SelectRemotePictureOption;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

public class SelectRemotePicturesActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySelectPicturesBinding> implements SelectRemotePicturesFragment.OnPhotoSelected {

    /**
     * Carried from start to the next initData; it is cleared once read, so a launch that did not
     * go through start finds null.
     */
    private static SelectRemotePictureOption pendingOption;

    private SelectRemotePicturesFragment fragment;

    private ArrayList<InnerPhoto> photos;

    private boolean needBlankPhoto = false;
    private boolean needLocalPhoto;


    public static void start(Activity activity, SelectRemotePictureOption option, String title,
                             int requestCode) {
        pendingOption = option;
        Intent intent = new Intent(activity, SelectRemotePicturesActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void finishWithPhoto(InnerPhoto innerPhoto, int position) {
        Intent intent = new Intent();
        intent.putExtra("selected_inner_photo", innerPhoto);
        // The position is -1 for a photo from the local picker; with the blank cell shown, the
        // blank cell also arrives as -1.
        intent.putExtra("selected_inner_photo_position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPhotoSelected(final InnerPhoto innerPhoto, final int position) {
        finishWithPhoto(innerPhoto, position);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void getViews() {
        // Relies on initData having already filled photos and needBlankPhoto.
        fragment = SelectRemotePicturesFragment.newInstance(photos, needBlankPhoto);
        fragment.setOnPhotoSelectedListener(this);
    }

    @Override
    protected boolean initData() {
        if (pendingOption == null) {
            return false;
        }
        photos = pendingOption.getPhotos();
        needBlankPhoto = pendingOption.needBlankPhoto();
        needLocalPhoto = pendingOption.needLocalPhoto();
        pendingOption = null;
        // Reports false when no option was pending or when it holds no photos.
        return photos != null && !photos.isEmpty();
    }

    @Override
    protected void registerListeners() {


    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().beginTransaction().replace(R.id.e, fragment).commit();
        // The right nav text, which leads to the local picker, appears only when the option asks
        // for local photos and a nav bar exists.
        if (needLocalPhoto && getMNavBar() != null) {
            getMNavBar().setRightText(getString(R.string.e));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 1001: local picture selection started from the nav bar
        if (1001 == requestCode) {
            // Only the first returned picture is used, and its path serves as both the URL and the
            // thumbnail URL.
            ArrayList<Picture> picturesVector = (ArrayList<Picture>) data.getSerializableExtra("pics");
            if (picturesVector != null && !picturesVector.isEmpty()) {
                Picture picture = picturesVector.get(0);
                finishWithPhoto(new InnerPhoto(picture.getPath(), picture.getPath(), picture.isLocal()), -1);
            }
            return;
        }
        // Results for any other request code are passed on to the fragment.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        // The local picker receives the same blank-whiteboard choice as this grid.
        option.bNeedBlankWhiteBoard = needBlankPhoto;
        SelectLocalPicturesActivity.start(this, option, 1001);
    }
}
