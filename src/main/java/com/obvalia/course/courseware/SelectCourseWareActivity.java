/*
 * Lets the user pick one picture from one of several course wares and returns it to the caller.
 * startWithOptions passes the wares, the initial ware and flags as intent extras, initData reads
 * them, and initViews builds the ware list, updates the selector and loads the selected ware's
 * contents. When a ware's d() list is empty its contents are requested through
 * CourseWareOperation.c, and they are shown in a new SelectRemotePicturesFragment that replaces
 * the previous one. A photo picked in that fragment, or the first picture returned by the local
 * picker under request code 1001, ends the activity with RESULT_OK when canSelect is true.
 */
package com.obvalia.course.courseware;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;
import cn.obvalia.picture.remote.SelectRemotePicturesFragment;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.course.R;
import com.obvalia.course.operation.CourseWareOperation;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

public class SelectCourseWareActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements View.OnClickListener, SelectRemotePicturesFragment.OnPhotoSelected,
        CustomAdapt {

    private TextView selectorView;
    private ListView wareListView;
    /**
     * Filled by initData; refreshSelector reads its size, so it has to be set before the views are
     * refreshed.
     */
    private ArrayList<CourseWare> wares;
    /**
     * Falls back to the first ware in initData, and is compared with other wares by a() rather
     * than by reference.
     */
    private CourseWare selectedWare;
    /**
     * Gates finishWithPhoto: when false, a picked photo neither sets a result nor finishes the
     * activity.
     */
    private boolean canSelect;
    /**
     * Overwritten by initData with canSelect, then passed to the remote fragment and to the local
     * picker option.
     */
    private boolean needBlankWhiteBoard = true;
    /**
     * Defaults to true when the extra is absent.
     */
    private boolean needLocal;
    private SelectRemotePicturesFragment picturesFragment;


    private void setupListView() {
        CourseWareListAdapter adapter = new CourseWareListAdapter(this, wares);
        // Every row click goes through onWareChanged, which loads contents only when the picked
        // ware differs from the current one.
        adapter.setSelectedListener(ware -> {
            onWareChanged(ware);
        });
        wareListView.setAdapter(adapter);
    }

    private void loadCourseWares() {
        // An empty d() list means the contents were not fetched yet; a non-empty one is shown
        // without a request.
        if (selectedWare.d().isEmpty()) {
            // Captured because selectedWare can change while the request is pending.
            final CourseWare requestedWare = selectedWare;
            XCProgressHUD.show(this);
            CourseWareOperation.c(this, selectedWare.b(), selectedWare.c(), selectedWare.a(),
                    new CourseWareOperation.OnGetOfficialCourseWare() {
                        @Override
                        public void onGetOfficialCourseFailed(String s) {
                            // On failure only the HUD is dismissed, so the previous fragment stays
                            // on screen and d() stays empty, letting a later selection retry.
                            XCProgressHUD.dismiss(SelectCourseWareActivity.this);
                        }

                        @Override
                        public void onGetOfficialCourseSuccess(
                                ArrayList<InnerContent> arrayList, boolean b) {
                            XCProgressHUD.dismiss(SelectCourseWareActivity.this);
                            // Stored on the requested ware, so selecting this ware again takes
                            // the else branch without another request. Shown only if still selected.
                            requestedWare.i(arrayList);
                            // Example: a request for ware A is pending when the user picks ware B;
                            // when A's reply arrives A.a() differs from B.a(), so A's contents are
                            // stored but not shown over B's.
                            if (requestedWare.a() == selectedWare.a()) {
                                showPictures(arrayList);
                            }
                        }
                    });
        } else {
            showPictures(selectedWare.d());
        }
    }

    private void onWareChanged(CourseWare ware) {
        // Picking the ware already selected only toggles the list closed; refreshSelector runs in
        // both branches so the list closes after any pick.
        if (ware.a() == selectedWare.a()){
            refreshSelector();
            return;
        }
        selectedWare = ware;
        refreshSelector();
        loadCourseWares();

    }

    public static void start(Activity activity, ArrayList<CourseWare> wares,
                             CourseWare selected, int requestCode, boolean canSelect, boolean needBlankWhiteBoard) {
        startWithOptions(activity, wares, selected, requestCode, canSelect, needBlankWhiteBoard, true);
    }

    public static void startWithOptions(Activity activity, ArrayList<CourseWare> wares,
                                        CourseWare selected, int requestCode, boolean canSelect,
                                        boolean needBlankWhiteBoard, boolean needLocal) {
        // Nothing starts for a null or empty list, so the caller gets no result; initData relies
        // on a first ware to fall back on.
        if (wares == null || wares.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, SelectCourseWareActivity.class);
        // These keys must match the ones initData reads.
        intent.putExtra("course_wares", wares);
        intent.putExtra("course_ware", selected);
        intent.putExtra("can_select", canSelect);
        intent.putExtra("need_local", needLocal);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * index is the photo's position in the remote fragment, or -1 for a picture from the local
     * picker.
     */
    private void finishWithPhoto(InnerPhoto photo, int index) {
        if (canSelect) {
            Intent intent = new Intent();
            intent.putExtra("selected_course_ware_photo", photo);
            intent.putExtra("selected_course_ware_position", index);
            intent.putExtra("selected_course_ware", selectedWare);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void showPictures(ArrayList<InnerContent> contents) {
        // The content request can answer after the activity is destroyed; the fragment swap is
        // skipped then.
        if (isDestroy()) {
            return;
        }

        if (picturesFragment != null) {
            // Detached so only the new fragment reports picks to this activity.
            picturesFragment.setOnPhotoSelectedListener(null);
        }

        ArrayList<InnerPhoto> photos = new ArrayList<>();
        // One photo per content in the same order, so the fragment's index lines up with the
        // content list.
        for (InnerContent content : contents) {
            photos.add(content.getInnerPhoto());
        }
        picturesFragment = SelectRemotePicturesFragment.newInstance(photos, needBlankWhiteBoard);
        picturesFragment.setOnPhotoSelectedListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.s,
                picturesFragment).commit();
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.C;
    }

    @Override
    protected void getViews() {
        if (this.getMNavBar() != null) {
            this.getMNavBar().setLeftText("");
        }
        selectorView = findViewById(R.id.e1);
        wareListView = findViewById(R.id.f0);
        // Only with needLocal does the nav bar get a right label, whose click opens the local
        // picker through onNavBarRightViewClick.
        if (needLocal && this.getMNavBar() != null) {
            this.getMNavBar().setRightText(getString(R.string.H1));
            selectorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean initData() {
        if (getIntent() == null) {
            return false;
        }

        wares = (ArrayList<CourseWare>) getIntent().getSerializableExtra("course_wares");
        selectedWare = (CourseWare) getIntent().getSerializableExtra("course_ware");
        // Both flags default to true when the extras are absent; needBlankWhiteBoard then simply
        // follows canSelect.
        canSelect = getIntent().getBooleanExtra("can_select", true);
        needLocal = getIntent().getBooleanExtra("need_local", true);
        needBlankWhiteBoard = canSelect;
        // Without an explicit selection the first ware is used, which needs a non-empty list as
        // startWithOptions ensures.
        if (selectedWare == null) {
            selectedWare = wares.get(0);
        }

        return true;
    }

    @Override
    protected void initViews() {
        setupListView();
        refreshSelector();
        loadCourseWares();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 1001 is the request code onNavBarRightViewClick uses for the local picker; results
            // for other codes go to the current remote fragment.
            if (1001 == requestCode) {
                ArrayList<Picture> pics = (ArrayList<Picture>) data.getSerializableExtra("pics");
                if (pics != null && !pics.isEmpty()) {
                    // Only the first picked picture is used, and its path fills both path
                    // arguments of the InnerPhoto.
                    Picture p = pics.get(0);
                    InnerPhoto photo = new InnerPhoto(p.getPath(), p.getPath(), p.isLocal());
                    finishWithPhoto(photo, -1);
                }
            } else {
                if (picturesFragment != null) {
                    picturesFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // A click on the selector toggles the ware list open or closed.
        if (R.id.e1 == id) {
            refreshSelector();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onNavBarRightViewClick() {
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        option.bNeedBlankWhiteBoard = needBlankWhiteBoard;
        SelectLocalPicturesActivity.start(this, option, 1001);
    }

    @Override
    protected void registerListeners() {
        selectorView.setOnClickListener(this);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public float getSizeInDp() {
        // Design size of 375 dp for the autosize library; isBaseOnWidth applies it to width in
        // portrait and to height in landscape.
        return 375;
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public boolean isBaseOnWidth() {
        return !isScreenLandscape();
    }

    @Override
    public void onPhotoSelected(InnerPhoto photo, int index) {
        finishWithPhoto(photo, index);
    }

    void refreshSelector() {
        // With a single ware there is nothing to choose, so both views are hidden and the selector
        // text is left as it was.
        if (wares.size() == 1) {
            selectorView.setVisibility(View.INVISIBLE);
            wareListView.setVisibility(View.INVISIBLE);
            return;
        }
        // Each call flips the list's visibility and swaps the selector's end drawable to match,
        // then shows selectedWare's e() as its text.
        if (wareListView.getVisibility() == View.VISIBLE) {
            wareListView.setVisibility(View.INVISIBLE);
            selectorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a, 0);
        } else {
            wareListView.setVisibility(View.VISIBLE);
            selectorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.b, 0);
        }

        selectorView.setText(selectedWare.e());
    }
}
