/*
 * Collects the form for a new live class, either a single lesson or a series chosen by bIsSeries,
 * and submits it through the view model. Each field is filled by a sub-screen or dialog started
 * with its own request code, and onActivityResult stores the returned values in fields. A
 * photo-selected event becomes a courseware photo or a cropped cover, depending on addingPhotos.
 * Submitting validates the form, asks for confirmation, uploads the cover, then uploads any
 * courseware photos, then calls createBroadcast. On success it opens the share screen, and
 * returning from that screen opens the room detail and closes this screen.
 */
package com.obvalia.live.anchor.create;

import android.app.Activity;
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
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.live.anchor.R;
import com.obvalia.live.anchor.create.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.anchor.create.viewmodel.OnCreateDirectBroadcasting;
import com.obvalia.live.common.model.DirectBroadcastingCategory;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.log.Param;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.dialog.DateTimeDialog;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.TextInputView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/livecast/directbroadcasting/create", name = "老师创建直播课", group = "anchor")
public class DirectBroadcastingCreateActivity extends
        BaseBindingActivity<DirectBroadcastingViewModel, ViewDataBinding> implements DateTimeDialog.DateTimeListener {

    /**
     * Filled by ARouter.inject in initData from the "is_series" extra; it switches the layout, the
     * default duration, the validation rules and the "ltype" value sent on submit.
     */
    @Autowired(name = "is_series", desc = "是否为系列直播课")
    boolean bIsSeries;


    /**
     * Holds most of the inputs; its view is looked up in getViews and attached to headerContainer
     * in initViews.
     */
    private DirectBroadcastingCreateHeader header;
    /**
     * Courseware photos shown in photoGrid, built in getViews with a limit of 50.
     */
    private InnerPhotoThumbnailEditAdapter photoAdapter;

    /**
     * Fixed crop target in the temp dir, overwritten by each crop and read by addCoverPhoto.
     */
    private File coverFile;

    /**
     * Built with a limit of 1, so it holds at most the single cover; its item view is placed in
     * photoContainer by refreshCoverView.
     */
    private InnerPhotoThumbnailEditAdapter coverAdapter;

    private FrameLayout photoContainer;
    private TextInputView priceInput;
    private TextInputView titleInput;
    private TextInputView categoryInput;
    private TextInputView scheduleInput;
    private TextInputView questionPriceInput;
    private TextInputView startTimeInput;
    private TextInputView durationInput;

    private View singleLessonContainer;
    private View seriesContainer;
    private TextView sortView;
    private EditText descriptionEdit;

    private GridView photoGrid;

    private ViewGroup headerContainer;

    private CheckBox testViewCheck;

    private View contentView;

    /**
     * Amount in hundredths, shown divided by 100; -1 means unset and blocks submit, while 0 is
     * accepted.
     */
    private int price;
    /**
     * Stays 0 unless the question-price screen returns a value; submit does not check it.
     */
    private int questionPrice;
    /**
     * Minutes, sent as seconds (×60); 0 in series mode means not yet chosen.
     */
    private int durationMinutes;
    /**
     * Epoch seconds from onDateTimeSelected; 0 means unset, and series mode never sets it, so it
     * is sent as 0.
     */
    private long beginTime;

    private DirectBroadcastingCategory category;

    /**
     * Null until the schedule screen returns; it is cleared when the series duration changes.
     */
    private ArrayList<SeriesDirectBroadcastingLesson> lessons;

    /**
     * Set only by onCreateSuccess; the request-code 1002 branch needs it to open the detail
     * screen.
     */
    private RoomInfo roomInfo;


    /**
     * Set to true by the grid's add click, so the next selected-photo event goes to courseware;
     * false sends it to the cover crop.
     */
    private boolean addingPhotos = false;


    /**
     * Only the first uploaded entry is used as the cover.
     */
    private void onCoverUploaded(JSONArray photos) {
        uploadPhotosAndSubmit(new InnerPhoto().parse(photos.optJSONObject(0)));
    }

    /**
     * With no courseware photos the class is created with null images; otherwise the photos are
     * uploaded first and their result goes to submitWithPhotos.
     */
    private void uploadPhotosAndSubmit(InnerPhoto cover) {
        if (photoAdapter.getPhotos().isEmpty()) {
            submitBroadcast(cover, null);
        } else {
            XCProgressHUD.show(this);
            InnerPhotoOperation.uploadPhotos(this, photoAdapter.getPhotos(), null, photos -> submitWithPhotos(cover, photos));
        }
    }

    /**
     * The selection screen is started before lessons are cleared; the schedule text is refreshed
     * so it shows empty.
     */
    private void onClearLessonsConfirmed(boolean confirmed) {
        if (confirmed) {
            SelectTimeLengthActivity.start(this, durationMinutes, 1000);
            lessons.clear();
            refreshScheduleText();
        }
    }

    private void onCategoryClick(View v) {
        LiveCategorySelectActivity.start(this, 1004);
    }

    /**
     * In series mode with lessons already scheduled, a dialog asks first; confirming discards
     * those lessons before a new duration is picked.
     */
    private void onDurationClick(View v) {
        if (bIsSeries) {
            if (lessons == null || lessons.isEmpty()) {
                SelectTimeLengthActivity.start(this, durationMinutes, 1000);
            } else {
                SDAlertDlg.showDlg(getString(R.string.F), this, confirmed -> onClearLessonsConfirmed(confirmed)).setConfirmText(getString(R.string.E));
            }
        } else {
            SelectTimeLengthActivity.start(this, durationMinutes, 1000);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void getViews() {
        header = new DirectBroadcastingCreateHeader(this);
        photoAdapter = new InnerPhotoThumbnailEditAdapter(this, null, 50);
        photoAdapter.setPermissionDesc(AndroidPlatformUtil.isChineseLanguage() ? "用于拍照或者选择图片作为直播课件上传" : "");
        contentView = findViewById(R.id.C);
        headerContainer = findViewById(R.id.j);
        photoGrid = findViewById(R.id.i);
        testViewCheck = findViewById(R.id.d);

        // Fields are found in the header's own view, because it is attached to the screen only
        // later in initViews.
        View contentHeader = header.getView();

        photoContainer = contentHeader.findViewById(R.id.d0);
        durationInput = contentHeader.findViewById(R.id.J);
        priceInput = contentHeader.findViewById(R.id.H);
        titleInput = contentHeader.findViewById(R.id.M);
        categoryInput = contentHeader.findViewById(R.id.G);
        questionPriceInput = contentHeader.findViewById(R.id.I);
        descriptionEdit = contentHeader.findViewById(R.id.g);
        seriesContainer = contentHeader.findViewById(R.id.g0);
        scheduleInput = contentHeader.findViewById(R.id.K);
        startTimeInput = contentHeader.findViewById(R.id.L);
        singleLessonContainer = contentHeader.findViewById(R.id.h0);
        sortView = contentHeader.findViewById(R.id.Q);
    }

    @Override
    protected boolean initData() {
        // Must run before the bIsSeries check below, or the default duration would always be the
        // single-lesson one.
        ARouter.getInstance().inject(this);

        coverFile = new File(PathManager.getInstance().getTempDir() + ".live_cover");

        coverAdapter = new InnerPhotoThumbnailEditAdapter(this, null, 1);
        coverAdapter.setPermissionDesc(AndroidPlatformUtil.isChineseLanguage() ? "用于拍照或者选择图片作为直播封面上传" : "");

        // Restores the cover saved by the last successful create under the same key; a parse
        // failure leaves the cover empty.
        String json = SPUtil.getString("direct_broadcast_preface");

        if (!TextUtils.isEmpty(json)) {
            try {
                InnerPhoto innerPhoto = new InnerPhoto().parse(new JSONObject(json));
                ArrayList<InnerPhoto> list = new ArrayList<>();
                list.add(innerPhoto);
                coverAdapter.addPhotos(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // -1 marks the price as unset, for onBackPressed and the submit check.
        price = -1;

        // A series starts at 0, so onScheduleClick refuses until a duration is picked; a single
        // lesson defaults to 60.
        if (bIsSeries) {
            durationMinutes = 0;
        } else {
            durationMinutes = 60;
        }

        return true;
    }

    @Override
    protected void initViews() {
        photoGrid.setClipChildren(false);
        headerContainer.addView(header.getView());

        contentView.getRootView().setBackgroundColor(getResources().getColor(R.color.a));

        // Four columns with 2dp gaps between cells.
        final int gridSpacing = AndroidPlatformUtil.dpToPx(2, this);

        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(gridSpacing);
        photoGrid.setVerticalSpacing(gridSpacing);
        photoGrid.setAdapter(photoAdapter);


        titleInput.setTitle(getString(R.string.live_title_row));
        titleInput.setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        priceInput.setTitle(getString(R.string.live_price_title));
        priceInput.setDrawableRight(R.drawable.a);
        priceInput.setOnClickListener(view -> onPriceClick(view));

        questionPriceInput.setTitle(getString(R.string.live_question_price_title));
        questionPriceInput.setDrawableRight(R.drawable.a);
        questionPriceInput.setOnClickListener(view -> onQuestionPriceClick(view));

        // Series mode shows the schedule row and hides the start-time row; single mode does the
        // reverse.
        if (bIsSeries) {
            seriesContainer.setVisibility(View.VISIBLE);
            singleLessonContainer.setVisibility(View.GONE);

            scheduleInput.setDrawableRight(R.drawable.a);
            scheduleInput.setOnClickListener(view -> onScheduleClick(view));
        } else {
            seriesContainer.setVisibility(View.GONE);
            singleLessonContainer.setVisibility(View.VISIBLE);

            startTimeInput.setTitle(getString(R.string.live_start_time_title));
            startTimeInput.setDrawableRight(R.drawable.a);
            startTimeInput.setHint(getString(R.string.B, TimeUtil.currentTimeZone()));
            startTimeInput.setOnClickListener(view -> onStartTimeClick(view));
        }

        durationInput.setDrawableRight(R.drawable.a);
        if (bIsSeries) {
            durationInput.setTitle(getString(R.string.L));
            durationInput.setHint(getString(R.string.D));
        } else {
            durationInput.setTitle(getString(R.string.live_time_length_title));
            // Shows e.g. "60mins" or "60分钟" by UI language; later picks use the R.string.K suffix
            // instead.
            durationInput.setText(durationMinutes + (AndroidPlatformUtil.isChineseLanguage() ? "分钟" : "mins"));
        }
        durationInput.setOnClickListener(view -> onDurationClick(view));

        categoryInput.setTitle(getString(R.string.live_category_select_title));
        categoryInput.setDrawableRight(R.drawable.a);
        categoryInput.setOnClickListener(view -> onCategoryClick(view));

        sortView.setOnClickListener(view -> onSortPhotosClick(view));

        // Only afterTextChanged acts: it refreshes the photo grid after each edit.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                photoAdapter.notifyDataSetChanged();
            }
        });

        // Puts the cover slot into the header; the test-view checkbox starts unchecked and is
        // shown only for single lessons.
        refreshCoverView();
        testViewCheck.setChecked(false);
        if (bIsSeries) {
            testViewCheck.setVisibility(View.GONE);
        } else {
            testViewCheck.setVisibility(View.VISIBLE);
        }
    }

    private void onSortPhotosClick(View v) {
        // On return with request code 1234 the grid is refreshed whatever the result.
        PhotosSortActivity.start(this, photoAdapter.getPhotos(), 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches by request code: 1000 duration, 1001 price, 1002 back from share, 1003 crop,
        // 1004 category, 1005 schedule, 1006 question price, 1234 sort.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (intent.hasExtra("time_length")) {
                // A missing extra resets the duration to 0, e.g. a 90 pick shows "90" followed by
                // R.string.K.
                durationMinutes = intent.getIntExtra("time_length", 0);
            } else {
                durationMinutes = 0;
            }
            durationInput.setText(durationMinutes + getString(R.string.K));
        } else if (1003 == requestCode) {
            if (RESULT_OK == resultCode) {
                addCoverPhoto();
            }
        }
        else if (1001 == requestCode && RESULT_OK == resultCode) {
            price = intent.getIntExtra("price", 0);
            // Float division, e.g. 2550 becomes 25.5 and is shown after the R.string.N prefix.
            priceInput.setText(getString(R.string.N) + (float) ((float) price / 100f));
        }
        else if (requestCode == 1002) {
            // Runs for any result code, but only after a room was created; it opens that room's
            // detail and closes this form.
            if (roomInfo != null) {
                ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                        .withLong("room_id", roomInfo.getRoomId())
                        .withLong("refer_id", 0)
                        .navigation();
                finish();
            }
        } else if (1005 == requestCode && resultCode == Activity.RESULT_OK) {
            // Replaces the whole lesson list with the one edited in the schedule screen.
            lessons = (ArrayList<SeriesDirectBroadcastingLesson>) intent.getSerializableExtra("result_lessons");
            refreshScheduleText();
        } else if (1004 == requestCode && RESULT_OK == resultCode) {
            category = (DirectBroadcastingCategory) intent.getSerializableExtra("category");
            if (category != null) {
                categoryInput.setText(category.getTitle());
            }
        } else if (requestCode == 1234) {
            photoAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 1006 && RESULT_OK == resultCode) {
            questionPrice = intent.getIntExtra("price", 0);
            questionPriceInput.setText(getString(R.string.N) + (float) ((float) questionPrice / 100f));
        }

    }

    @Override
    public void onBackPressed() {
        // An open dialog takes the back press first.
        if (SDAlertDlg.handleBackPressed(this)) {
            return;
        }

        // Any price, title, description or cover counts as unsaved input and asks before leaving;
        // category and courseware alone do not.
        if (price >= 0 ||
                !TextUtils.isEmpty(titleInput.getText()) ||
                !TextUtils.isEmpty(descriptionEdit.getText()) ||
                coverAdapter.getPhotos().size() > 0) {
            SDAlertDlg.showDlg(getString(R.string.M), getString(R.string.O), this, this::onExitConfirmed);
        } else {
            super.onBackPressed();
        }
    }

    private void onExitConfirmed(boolean confirmed) {
        if (confirmed) {
            finish();
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        // addingPhotos decides whether the chosen paths are courseware or a new cover.
        if (event.getType() == EventTypePicture.kInnerPhotoSelected) {
            if (addingPhotos) {
                ArrayList<String> newPhotos = (ArrayList<String>) event.getData();
                photoAdapter.addPhotos(InnerPhotoOperation.buildInnerPhotos(newPhotos));
                // Reset so the next selection defaults to the cover path.
                addingPhotos = false;
            } else {
                ArrayList<String> newPhotos = (ArrayList<String>) event.getData();
                if (newPhotos != null && newPhotos.size() > 0) {
                    // Crops the first chosen image at 5:3 into coverFile; if the crop screen does
                    // not start, addCoverPhoto runs at once on whatever coverFile holds.
                    if (!StartPhotoCrop.start(this, 5, 3, new File(newPhotos.get(0)), coverFile, 1003)){
                        addCoverPhoto();
                    }
                }
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Checks run in this order, and the first failure shows a toast and stops: title,
        // category, start time (single only), price, description, description length, lessons
        // (series only), cover.
        if (TextUtils.isEmpty(titleInput.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.m));
            return;
        }

        if (category == null) {
            RendavelToastUtils.INSTANCE.showToast(R.string.s);
            return;
        }

        if (!bIsSeries && beginTime <= 0) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.l));
            return;
        }

        if (price < 0) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.k));
            return;
        }

        if (TextUtils.isEmpty(descriptionEdit.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.j));
            return;
        }

        // The description must reach 160 as counted by FormatUtils.getTextLength.
        if (FormatUtils.getTextLength(descriptionEdit.getText()) < 160) {
            RendavelToastUtils.INSTANCE.showToast(R.string.i);
            return;
        }

        // This check ensures lessons is non-null when submitBroadcast loops over it in series
        // mode.
        if (bIsSeries && (lessons == null || lessons.isEmpty())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.H));
            return;
        }

        if (coverAdapter.getPhotos().size() == 0) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.h));
            return;
        }

        // Submission starts only from the confirm callback; the dialog may be null, so styling is
        // guarded.
        SDAlertDlg dlg = SDAlertDlg.showDlg(getString(R.string.A),
                getString(R.string.z),
                this, this::onSubmitConfirmed);
        if (dlg != null) {
            dlg.setCancelText(getString(R.string.b))
                    .setConfirmText(getString(R.string.y))
                    .setConfirmColor(R.color.c);
        }
    }

    private void onSubmitConfirmed(boolean confirmed) {
        if (confirmed) {
            XCProgressHUD.show(this);
            // First step of submission: uploading the cover leads to onCoverUploaded.
            InnerPhotoOperation.uploadPhotos(this,  coverAdapter.getPhotos(), null, this::onCoverUploaded);
        }
    }

    private void submitWithPhotos(InnerPhoto cover, JSONArray images) {
        submitBroadcast(cover, images);
    }

    @Override
    protected void registerListeners() {
        // Tapping add on the cover clears addingPhotos, so the picked image is treated as the
        // cover.
        coverAdapter.setOnItemClick(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            @Override
            public void onAddClick() {
                addingPhotos = false;
            }

            @Override
            public void onRemoveClick() {
                refreshCoverView();
            }
        });

        photoAdapter.setOnItemClick(new InnerPhotoThumbnailEditAdapter.OnItemClick() {
            // Tapping add in the grid marks the next selected-photo event as courseware.
            @Override
            public void onAddClick() {
                addingPhotos = true;
            }

            @Override
            public void onRemoveClick() {

            }
        });
    }

    /**
     * The cover adapter's position-0 view is rebuilt and placed alone in photoContainer each time
     * the cover changes.
     */
    private void refreshCoverView() {
        photoContainer.removeAllViews();
        photoContainer.addView(coverAdapter.getView(0, null, null));
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Compresses coverFile into the picture dir under the current millis, then makes a thumbnail
     * at that path plus "thumb"; if either step fails, the cover is not changed.
     */
    private void addCoverPhoto() {
        ArrayList<InnerPhoto> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        String path = PathManager.getInstance().getPictureDir() + now;
        if (!BitmapUtil.compressImage(coverFile, new File(path), BitmapUtil.DEFAULT_COMPRESS_OPTION)) {
            return;
        }

        //生成缩略图
        String thumbPath = path + "thumb";

        if (!PictureMessageTask.createThumbnail(DirectBroadcastingCreateActivity.this, new File(path), new File(thumbPath))) {
            return;
        }

        InnerPhoto photo = new InnerPhoto(thumbPath, path);
        list.add(photo);
        coverAdapter.addPhotos(list);
        refreshCoverView();
    }

    private void onPriceClick(View view) {
        InputLivePriceActivity.start(this, 1001);
    }

    private void onQuestionPriceClick(View view) {
        InputQuestionPriceActivity.start(this, 1006);
    }

    private void submitBroadcast(InnerPhoto cover, JSONArray photos) {
        // Also called when the HUD was already shown by the upload steps.
        XCProgressHUD.show(this);

        // Stays empty for a single lesson; a series puts one JSON object per lesson.
        JSONArray schedule = new JSONArray();
        if (bIsSeries) {
            for (SeriesDirectBroadcastingLesson lesson : lessons) {
                schedule.put(lesson.toJson());
            }
        }

        JSONObject param = new JSONObject();

        String title = titleInput.getText();
        Editable description = descriptionEdit.getText();

        try {
            param.put("title", title != null ? title.trim() : "");
            param.put("desc", description != null ? description.toString().trim() : "");
            param.put("avatar", cover.getUrl());
            // beginst is 0 for a series, because only the date picker sets it.
            param.put("beginst", beginTime);

            // Sent in seconds, e.g. 60 minutes becomes 3600.
            param.put("duration", durationMinutes * 60);

            param.put("price", price);
            param.put("priceques", questionPrice);
            param.put("ltype", bIsSeries ? 1 : 0);
            // 1 when the test-view box is checked, 2 otherwise.
            param.put("istesview", testViewCheck.isChecked() ? 1 : 2);

        } catch (JSONException e) {
            // A put failure is only logged, and the partly filled param is still sent.
            e.printStackTrace();
        }

        mViewModel.createBroadcast(param,
                photos,
                schedule,
                category,
                new OnCreateDirectBroadcasting() {
            @Override
            public void onCreateSuccess(RoomInfo createdRoomInfo) {
                XCProgressHUD.dismiss(DirectBroadcastingCreateActivity.this);

                try {
                    String json = new InnerPhoto(createdRoomInfo.getPrefaceStr(), createdRoomInfo.getPrefaceStr(), false).toJson().toString();
                    SPUtil.putString("direct_broadcast_preface", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UMAnalyticsHelper.reportEvent(DirectBroadcastingCreateActivity.this, "tab_my_live_cast", "新建直播成功");

                roomInfo = createdRoomInfo;
                if (coverAdapter != null) {
                    InnerPhotoOperation.deletePhotos(coverAdapter.getPhotos());
                }

                Param param = new Param();
                param.put("room_info", roomInfo);
                param.put("requestCode", 1002);

                RouterConstants.INSTANCE.openRoute(DirectBroadcastingCreateActivity.this,
                        "/livecast/directbroadcasting/share",
                        param);
            }

            @Override
            public void onCreateFailed(String error) {
                // The form keeps its values, so the user can retry.
                XCProgressHUD.dismiss(DirectBroadcastingCreateActivity.this);
                RendavelToastUtils.INSTANCE.showToast(error);
            }
        });
    }

    private void onScheduleClick(View view) {
        // The schedule needs the lesson length first; it is passed in seconds.
        if (durationMinutes == 0) {
            RendavelToastUtils.INSTANCE.showToast(R.string.D);
            return;
        }
        SeriesDirectBroadcastingTimeScheduleActivity.start(this, lessons, durationMinutes * 60, true, 1005);
    }

    private void onStartTimeClick(View view) {
        DateTimeDialog.Builder builder = new DateTimeDialog.Builder(this);
        PickerOptions.Builder optionBuilder = new PickerOptions.Builder();
        optionBuilder.setCyclic(false)
                .setSelectedDate(new Date())
                .setStartDate(new Date())
                .setEndDate(new Date(System.currentTimeMillis() + 60 * 60 * 24 * 365 * 1000L));

        builder.setType(2)
                .setListener(this)
                .setPickerOptions(optionBuilder.build())
                .show();
    }

    @Override
    public void onDateTimeSelected(Date date, String tag) {
        // Stored in seconds and multiplied back to millis for display.
        beginTime = date.getTime() / 1000;
        startTimeInput.setText(TimeUtil.formatTime(beginTime * 1000, "yyyy-MM-dd HH:mm"));

    }

    private void refreshScheduleText() {
        // Shows the first and last lessons' dates as MM/dd, in list order, and the lesson count.
        if (lessons == null || lessons.isEmpty()) {
            scheduleInput.setText("");
        } else {
            scheduleInput.setText(getString(R.string.C, TimeUtil.formatTime(lessons.get(0).getStartTime() * 1000L, "MM/dd"),
                    TimeUtil.formatTime(lessons.get(lessons.size() - 1).getStartTime() * 1000L, "MM/dd"),
                    lessons.size()));
        }
    }

}
