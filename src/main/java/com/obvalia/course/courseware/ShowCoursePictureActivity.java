/*
 * Shows course photos full screen in a pager, starting at the photo whose URL matches the record
 * passed in, with a current/total page indicator and sharing per photo. start stores the photos in
 * a static field and sends only the record through the intent, so initData and the pager adapter
 * read the same shared list. initData resolves the start index and copies each photo's URL into
 * pictureUrls, which instantiateItem uses for each page. A share click loads the image through
 * ImageLoadUtil and hands a picture share content to the service found at the ARouter path. The
 * screen is kept on only while the activity is resumed.
 */
package com.obvalia.course.courseware;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.picture.PictureMessageContent;
import cn.obvalia.picture.ViewZoomAndCover;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.course.R;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.image.InnerPhoto;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ShowCoursePictureActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewZoomAndCover.OnShareButtonClick {
    /**
     * Shared by every instance and set by start before launch; the adapter and pictureUrls both
     * index it by the same positions, so it should not change while a page is shown.
     */
    private static ArrayList<InnerPhoto> photos = new ArrayList<>();

    private ArrayList<String> pictureUrls;
    private ViewPagerFixed pager;

    /**
     * Zero-based; the indicator shows it plus one.
     */
    private int currentIndex = 0;

    /**
     * Decides whether pages get the extra ViewZoomAndCover setup and whether the bars show;
     * initData sets it to false.
     */
    private boolean readOnly = false;

    private View topBar;

    private View bottomBar;

    private TextView pageIndicator;

    private CheckBox selectCheckBox;

    private Button actionButton;

    private ImageView shareButton;

    private void shareImage(String url, boolean success, Bitmap bitmap, String where) {
        // A failed image load shares nothing.
        if (success) {
            RendaVelShareContent pictureShareContent = new RendaVelShareContent(ChatMessageType.kPicture,
                    new PictureMessageContent(url, bitmap).toJson().toString());
            pictureShareContent.setUploaded(true);
            ((ShareService) ARouter.getInstance().build("/app_common/service/share").navigation())
                    .share(this, ViewModuleShare.WXMediaType.kImage,
                            getString(R.string.Y1), "",
                            "", url, url,
                            pictureShareContent,
                            null, null, null, true);

        }
    }

    @SensorsDataInstrumented
    private static void onSelectCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void updatePageIndicator(int position) {
        // position is one-based here; for example the third of five photos shows 3/5.
        pageIndicator.setText(position + "/" + photos.size());
    }

    @Override
    public void onShareButtonClick(String url) {
        // The image is loaded first so the share carries the bitmap along with the URL.
        ImageLoadUtil.INSTANCE.getImageLoader().loadImage(url, (success, bitmap, where) -> {
            shareImage(url, success, bitmap, where);
        });
    }

    public static void start(Context context, ArrayList<InnerPhoto> photos, CourseWareRecord record) {
        Intent intent = new Intent(context, ShowCoursePictureActivity.class);
        // Assigned before the empty check, so the static list is replaced even when no activity
        // starts.
        ShowCoursePictureActivity.photos = photos;
        if (photos == null || photos.size() == 0) {
            return;
        }
        intent.putExtra("record", record);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.E;
    }

    @Override
    protected void getViews() {
        pager = findViewById(R.id.V3);
        selectCheckBox = findViewById(R.id.l);
        shareButton = findViewById(R.id.d0);
        actionButton = findViewById(R.id.e);
        pageIndicator = findViewById(R.id.l1);
        topBar = findViewById(R.id.L0);
        bottomBar = findViewById(R.id.Z2);
    }

    @Override
    protected boolean initData() {
        // -1 marks that no photo matched yet; a value still negative after the search falls back
        // to the first photo.
        currentIndex = -1;
        CourseWareRecord record = (CourseWareRecord) getIntent().getSerializableExtra("record");
        // Example: photos with URLs u0, u1, u2 and a record equal to u1 give index 1; no record,
        // an empty record or no match gives 0.
        if (record != null && !TextUtils.isEmpty(record.getRecord())) {
            for (InnerPhoto photo : photos) {
                if (record.getRecord().equals(photo.getUrl())) {
                    currentIndex = photos.indexOf(photo);
                    break;
                }
            }
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        readOnly = false;
        pictureUrls = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            pictureUrls.add(photos.get(i).getUrl());
        }
        return true;
    }

    @Override
    protected void initViews() {
        updatePageIndicator(currentIndex + 1);
        pager.setAdapter(new MyAdapter());
        pager.setCurrentItem(currentIndex);
        // setCurrentItem runs before the listener is attached, so the first jump does not reach
        // onPageSelected; the indicator is set above instead.
        pager.setOnPageChangeListener(this);
        pager.setEnabled(false);
        // 不显示topBar和bottomBar
        if (!readOnly) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            // In read-only mode the bars are shown and the page indicator is hidden.
            pageIndicator.setVisibility(View.GONE);
        }
    }


    @Override
    protected void registerListeners() {
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        selectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSelectCheckedChanged(buttonView, isChecked));
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with swipes and updates the indicator with its one-based
        // value.
        currentIndex = position;
        updatePageIndicator(currentIndex + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Guards a null list, since start stores whatever list it is given.
            if (photos == null) {
                return 0;
            } else {
                return photos.size();
            }
        }

        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
            container.removeView((View) object);
        }

        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            InnerPhoto photo = photos.get(position);
            // The activity receives share-button clicks from each page, and !readOnly is passed as
            // the second argument.
            ViewZoomAndCover child = new ViewZoomAndCover(ShowCoursePictureActivity.this, !readOnly,
                    ShowCoursePictureActivity.this);
            child.setPicture(pictureUrls.get(position));
            if (!readOnly) {
                // s() is called only for photos that are not local, and only when the screen is
                // not read-only.
                if (!photo.isLocal()) {
                    child.s();
                }
            }
            container.addView(child);
            return child;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the screen may sleep again once the activity is no longer in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
