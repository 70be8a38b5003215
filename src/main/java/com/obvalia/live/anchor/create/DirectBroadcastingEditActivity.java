/*
 * Lets an anchor edit an existing live course: the RoomInfo passed in the intent fills the title,
 * description, cover, category, lesson schedule, courseware grid and teacher-only box. Child
 * screens for category, schedule, cover crop and courseware sorting report back through
 * onActivityResult by request code. Picked images arrive as events and go to the cover or to the
 * courseware grid depending on which add cell was tapped last. Saving checks the fields, uploads
 * the cover, then the courseware, then sends everything through the view model and closes with
 * RESULT_OK on success.
 */
package com.obvalia.live.anchor.create;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.picture.PictureMessageTask;
import cn.obvalia.picture.PhotosSortActivity;
import cn.obvalia.picture.operation.InnerPhotoOperation;
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter;
import cn.obvalia.picture.utils.StartPhotoCrop;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.live.anchor.R;
import com.obvalia.live.anchor.create.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.anchor.create.viewmodel.OnChangeDirectBroadcasting;
import com.obvalia.live.common.model.DirectBroadcastingCategory;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.TextInputView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The room_info extra must be supplied on this route, or initData stops setup.
 */
@Route(path = "/livecast/directbroadcasting/edit", name = "编辑直播课程页面", group = "anchor")
public class DirectBroadcastingEditActivity
        extends BaseBindingActivity<DirectBroadcastingViewModel, ViewDataBinding> {

    /**
     * Filled by ARouter.inject in initData; stays null when the launching intent has no room_info
     * extra.
     */
    @Autowired(name = "room_info", desc = "直播课程详情")
    RoomInfo mRoomInfo;

    private ViewGroup headerContainer;
    private DirectBroadcastingEditHeader header;
    private GridView photoGrid;

    private InnerPhotoThumbnailEditAdapter coverAdapter;
    private InnerPhotoThumbnailEditAdapter coursewareAdapter;

    private FrameLayout photoContainer;
    private EditText descriptionInput;
    private TextInputView titleInput;
    private TextInputView categoryInput;
    private View scheduleView;
    private TextInputView timeInput;
    private TextView sortView;
    private CheckBox teacherOnlyCheck;

    /**
     * The currently chosen category; null when the room has category id 0 and none has been picked
     * yet, which blocks saving.
     */
    private DirectBroadcastingCategory category;

    /**
     * Fixed file in the temp directory that the crop screen writes to and addCoverPhoto reads
     * from, so each new crop overwrites the previous one.
     */
    private File coverFile;

    /**
     * Lesson schedule for live type 1 rooms; the list returned by the schedule screen replaces it
     * whole.
     */
    private ArrayList<SeriesDirectBroadcastingLesson> lessons;

    // True while a picture pick for the courseware grid is pending
    private boolean hasSelectedCoursewareImages = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_direct_broadcasting_edit;
    }

    @Override
    protected void getViews() {
        header = new DirectBroadcastingEditHeader(this);
        coursewareAdapter =
                new InnerPhotoThumbnailEditAdapter(this, null, 50);
        // The permission text stays empty unless AndroidPlatformUtil reports that a message is
        // needed.
        coursewareAdapter.setPermissionDesc(AndroidPlatformUtil.needPermissionMessage() ? "用于拍照或者选择图片作为直播课件上传" : "");

        photoGrid = findViewById(R.id.gvCourseware);
        headerContainer = findViewById(R.id.vgHeaderContainer);
        teacherOnlyCheck = findViewById(R.id.cbTeacherOnly);

        // The cover, description, title, category, schedule, time and sort views live inside the
        // header view, not the activity layout, so they are looked up on it.
        View headerView = header.getView();
        photoContainer = headerView.findViewById(R.id.flCover);
        descriptionInput = headerView.findViewById(R.id.etDescription);
        titleInput = headerView.findViewById(R.id.tivTitle);
        categoryInput = headerView.findViewById(R.id.tivCategory);
        scheduleView = headerView.findViewById(R.id.vgSchedule);
        timeInput = headerView.findViewById(R.id.tivTime);
        sortView = headerView.findViewById(R.id.tvSort);
    }

    @Override
    protected boolean initData() {
        // Injection must run before the null check, because it is what fills mRoomInfo from the
        // intent.
        ARouter.getInstance().inject(this);
        if (mRoomInfo == null) {
            return false;
        }
        // Category id 0 counts as no category; any other id is rebuilt with its stored name, so
        // the user can save without choosing the category again.
        if (mRoomInfo.getCategoryId() != 0) {
            category = new DirectBroadcastingCategory(mRoomInfo.getCategoryId(),
                    mRoomInfo.getCategoryName());
        } else {
            category = null;
        }

        lessons = mRoomInfo.getLessons();
        coverFile = new File(PathManager.getInstance().getTempDir() + "/live_cover.png");
        // Unlike the courseware adapter, the cover adapter is built here, so initViews depends on
        // initData having run first.
        coverAdapter = new InnerPhotoThumbnailEditAdapter(this, null, 1);
        coverAdapter.setPermissionDesc(AndroidPlatformUtil.needPermissionMessage() ? "用于拍照或者选择图片作为直播封面上传" : "");
        return true;
    }

    @Override
    protected void initViews() {
        // 2 dp converted to pixels, used for both the horizontal and the vertical grid gaps.
        int padding = AndroidPlatformUtil.dpToPx(2, this);

        headerContainer.addView(header.getView());
        photoGrid.setClipChildren(false);
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(padding);
        photoGrid.setVerticalSpacing(padding);
        photoGrid.setAdapter(coursewareAdapter);
        titleInput.setTitle(getString(R.string.live_title_row));
        // The length filter caps titles at 30 characters.
        titleInput.setInputFilters(
                new InputFilter[]{new InputFilter.LengthFilter(30)});
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        descriptionInput.setText(mRoomInfo.getDescription());
        titleInput.setText(mRoomInfo.getTitle());
        // Places the caret after the existing title; this assumes getTitle is not null.
        titleInput.setSelection(mRoomInfo.getTitle().length());
        ArrayList<InnerPhoto> images = new ArrayList<>();
        // Seeds the cover with the room's current preface string, which is used as both paths of
        // the photo.
        images.add(new InnerPhoto(mRoomInfo.getPrefaceStr(), mRoomInfo.getPrefaceStr(), false));
        coverAdapter.addPhotos(images);
        // Live type 1 shows the lesson schedule row; every other type hides it.
        if (mRoomInfo.getLiveType() == 1) {
            scheduleView.setVisibility(View.VISIBLE);
            refreshTimeInput();
        } else {
            scheduleView.setVisibility(View.GONE);
        }

        categoryInput.setTitle(getString(R.string.live_category_select_title));
        categoryInput.setDrawableRight(R.drawable.icon_arrow_right);
        categoryInput.setOnClickListener(v -> {
            // Request code 1005 is matched in onActivityResult to read the chosen category.
            LiveCategorySelectActivity.start(DirectBroadcastingEditActivity.this, 1005);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (category != null) {
            categoryInput.setText(category.getTitle());
        }

        refreshCoverView();

        if (mRoomInfo.getCourseWare() != null) {
            coursewareAdapter.addPhotos(mRoomInfo.getCourseWare().getPhotos());
        }
        // Live type 1 hides the teacher-only box and forces it unchecked, so submitCourse sends
        // false for such rooms.
        if (mRoomInfo.getLiveType() == 1) {
            teacherOnlyCheck.setChecked(false);
            teacherOnlyCheck.setVisibility(View.GONE);
        } else {
            teacherOnlyCheck.setVisibility(View.VISIBLE);
            teacherOnlyCheck.setChecked(mRoomInfo.isTeacherOnly());
        }
    }

    /**
     * With no lessons only a hint is shown. Otherwise the start times, which are in seconds, are
     * multiplied by 1000 to get milliseconds, and the first and last lesson are formatted as MM/dd
     * along with the lesson count. With three lessons the text uses lessons 0 and 2 and the number
     * 3, so the list is taken to be in start order.
     */
    private void refreshTimeInput() {
        if (lessons == null || lessons.isEmpty()) {
            timeInput.setHint(getString(R.string.live_series_time_hint));
            return;
        }
        timeInput.setText(getString(R.string.live_series_time_range,
                TimeUtil.formatTime(lessons.get(0).getStartTime() * 1000L, "MM/dd"),
                TimeUtil.formatTime(lessons.get(lessons.size() - 1).getStartTime() * 1000L, "MM/dd"),
                lessons.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 is the cover crop; on success the cropped coverFile becomes the cover.
        if (1003 == requestCode) {
            if (RESULT_OK == resultCode) {
                addCoverPhoto();
            }
        } else if (1004 == requestCode && resultCode == RESULT_OK) {
            // 1004 returns the edited schedule under result_lessons; this needs a non-null intent
            // whenever the result is RESULT_OK.
            lessons = (ArrayList<SeriesDirectBroadcastingLesson>)
                    data.getSerializableExtra("result_lessons");
            refreshTimeInput();
        } else if (1005 == requestCode && RESULT_OK == resultCode) {
            // If the extra is missing, category becomes null while the old text stays, so the next
            // save asks for a category.
            category = (DirectBroadcastingCategory) data.getSerializableExtra("category");
            if (category != null) {
                categoryInput.setText(category.getTitle());
            }
        } else if (requestCode == 1234){
            coursewareAdapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // An open dialog gets the back press first.
        if (SDAlertDlg.handleBackPressed(DirectBroadcastingEditActivity.this)) {
            return;
        }

        // Any description, title or cover photo counts as unsaved input and brings up the exit
        // confirmation.
        if (!TextUtils.isEmpty(descriptionInput.getText()) || !TextUtils.isEmpty(titleInput.getText())
                || coverAdapter.getPhotos().size() > 0) {
            SDAlertDlg.showDlg(getString(R.string.exit_edit_title), getString(R.string.exit_edit_message), this, this::onExitConfirmed);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dialog callback; only a confirm closes the screen, and it sets no result.
     */
    private void onExitConfirmed(boolean confirm) {
        if (confirm) {
            finish();
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            // The flag set by the last tapped add cell picks the target. The courseware grid takes
            // every picked path, and then the flag resets so the next pick goes to the cover.
            if (hasSelectedCoursewareImages) {
                coursewareAdapter.addPhotos(
                        InnerPhotoOperation.buildInnerPhotos((ArrayList<String>) event.getData()));
                hasSelectedCoursewareImages = false;
            } else {
                // For the cover, only the first picked path is used.
                ArrayList<String> arrayList =
                        (ArrayList<String>) event.getData();
                if (arrayList != null && arrayList.size() > 0) {
                    // When StartPhotoCrop returns true, a crop into coverFile is under way and its
                    // result comes back as 1003. When it returns false, the cover is built
                    // straight from coverFile.
                    boolean needCrop =
                            StartPhotoCrop.start(this, 5, 3,
                                    new File(arrayList.get(0)), coverFile, 1003);
                    if (!needCrop) {
                        addCoverPhoto();
                    }
                }
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    /**
     * Compresses coverFile into the picture directory, writes a thumbnail next to it and adds the
     * pair as the cover. If either step fails it returns without a message and the cover shown
     * stays the same.
     */
    private void addCoverPhoto() {
        ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        // The file name is the picture directory string followed by the millisecond timestamp
        // digits, with no separator added here.
        String filePath = PathManager.getInstance().getPictureDir() + timestamp;
        if (!BitmapUtil.compressImage(coverFile, new File(filePath), BitmapUtil.DEFAULT_COMPRESS_OPTION)) {
            return;
        }
        String thumbPath = filePath + "thumb";

        if (!PictureMessageTask.createThumbnail(this, new File(filePath),
                new File(thumbPath))) {
            return;
        }

        innerPhotos.add(new InnerPhoto(thumbPath, filePath));
        coverAdapter.addPhotos(innerPhotos);

        refreshCoverView();
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The checks run in this order and stop at the first failure with a toast: category,
        // description, title, cover.
        if (category == null) {
            RendavelToastUtils.INSTANCE.showToast(R.string.live_category_empty_tip);
            return;
        }
        if (TextUtils.isEmpty(descriptionInput.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.live_description_empty_tip));
            return;
        }

        if (TextUtils.isEmpty(titleInput.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.live_title_empty_tip));
            return;
        }
        if (coverAdapter.getPhotos().size() == 0) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.live_cover_empty_tip));
            return;
        }
        // The cover is uploaded first, and its JSON result is handed to the courseware step.
        XCProgressHUD.show(this);
        InnerPhotoOperation.uploadPhotos(this, coverAdapter.getPhotos(),
                null, this::uploadCoursewareThenSubmit);
    }

    /**
     * With no courseware the submit goes out with null courseware; otherwise the courseware is
     * uploaded and both results are submitted together.
     */
    private void uploadCoursewareThenSubmit(JSONArray coverPhotoArray) {
        if (coursewareAdapter.getPhotos().isEmpty()) {
            submitCourse(coverPhotoArray, null);
        } else {
            XCProgressHUD.show(this);
            InnerPhotoOperation.uploadPhotos(this, coursewareAdapter.getPhotos(),
                    null,
                    coursewareArray -> onCoursewareUploaded(coverPhotoArray, coursewareArray));
        }
    }

    private void onCoursewareUploaded(JSONArray coverPhotos, JSONArray coursewares) {
        submitCourse(coverPhotos, coursewares);
    }

    /**
     * Rebuilds the cover frame from the adapter's first cell each time, because the frame holds a
     * standalone view that adapter notifications do not update; the courseware grid is redrawn as
     * well.
     */
    private void refreshCoverView() {
        photoContainer.removeAllViews();
        photoContainer.addView(coverAdapter.getView(0, null, null));
        coursewareAdapter.notifyDataSetChanged();
    }

    private void submitCourse(JSONArray coverPhoto, JSONArray coursewareArray) {
        // Only the first object of the uploaded cover array is used as the cover; the category and
        // teacher-only state are read at the moment of submitting.
        mViewModel.updateDetails(
                mRoomInfo.getRoomId(),
                titleInput.getText(),
                descriptionInput.getText().toString(),
                new InnerPhoto().parse(coverPhoto.optJSONObject(0)),
                category,
                teacherOnlyCheck.isChecked(),
                coursewareArray,
                new OnChangeDirectBroadcasting() {
                    @Override
                    public void onChangeSuccess() {
                        // On success both adapters' photo lists go to deletePhotos before the
                        // result is set.
                        if (coverAdapter != null) {
                            InnerPhotoOperation.deletePhotos(coverAdapter.getPhotos());
                        }
                        if (coursewareAdapter != null) {
                            InnerPhotoOperation.deletePhotos(coursewareAdapter.getPhotos());
                        }
                        UMAnalyticsHelper.onEvent(DirectBroadcastingEditActivity.this,
                                "tab_live_cast_detail", "编辑直播信息（完成才算）");
                        // RESULT_OK tells the caller that the room was changed.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onChangeFailed(String msg) {
                        // On failure the message is shown and the screen stays open so the user
                        // can try again.
                        RendavelToastUtils.INSTANCE.showToast(msg);
                    }
                });
    }

    @Override
    protected void registerListeners() {
        // Opens the schedule editor with the current lessons and the room duration; its result
        // comes back as request 1004.
        timeInput.setOnClickListener(v -> {
            SeriesDirectBroadcastingTimeScheduleActivity.start(this,
                    lessons, mRoomInfo.getDuration(),false, 1004);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the description redraws the courseware grid.
                coursewareAdapter.notifyDataSetChanged();
            }
        });
        coursewareAdapter.setOnItemClick(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            @Override
            public void onAddClick() {
                // Sends the next picked images to the courseware grid.
                hasSelectedCoursewareImages = true;
            }

            @Override
            public void onRemoveClick() {
            }
        });
        sortView.setOnClickListener(v -> {
            // The sort screen receives the courseware list and reports back as 1234.
            PhotosSortActivity.start(this, coursewareAdapter.getPhotos(), 1234);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        coverAdapter.setOnItemClick(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            @Override
            public void onAddClick() {
                // Sends the next picked image to the cover.
                hasSelectedCoursewareImages = false;
            }

            @Override
            public void onRemoveClick() {
                // The cover frame holds a detached view, so a removal has to rebuild it by hand.
                refreshCoverView();
            }
        });
    }
}
