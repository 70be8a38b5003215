/*
 * Full-screen pager over one member's photos. open packs the owner, a start index and an expected
 * total into the intent. initData reads them back and fails without an owner, and initViews wires
 * a pager adapter to a PhotoList built for that owner. The pager only jumps to the start index and
 * shows its "current/total" counter once the list reports an update after refresh; page swipes
 * keep the counter current.
 */
package com.rendavel.profile.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendavel.profile.R;
import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

/**
 * A user's photos one at a time, full size, starting at "index"; swipe for the others.
 */
public class ServicerPhotoBigPictureActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private MemberInfo owner;
    private int index;
    private int total;
    private PhotoList photoList;
    private ViewPager viewPager;

    public static void open(Context context, MemberInfo owner, int index, int total, boolean mine) {
        Intent intent = new Intent(context, ServicerPhotoBigPictureActivity.class);
        intent.putExtra("owner", owner);
        intent.putExtra("index", index);
        intent.putExtra("total", total);
        // Starting an activity from a context that is not an Activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_servicer_photo_big_picture;
    }

    @Override
    protected void getViews() {
        viewPager = findViewById(R.id.vpPhotos);
    }

    @Override
    protected boolean initData() {
        owner = (MemberInfo) getIntent().getSerializableExtra("owner");
        // Missing extras read as 0, so the pager starts on the first photo and the total falls
        // back to the loaded count.
        index = getIntent().getIntExtra("index", 0);
        total = getIntent().getIntExtra("total", 0);
        // No list can be built without an owner, so setup is reported as failed.
        if (owner == null) {
            return false;
        }
        photoList = new PhotoList(owner, false);
        return true;
    }

    @Override
    protected void initViews() {
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the list, so the adapter must be notified after each
                // list update.
                return photoList.itemCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                ImageLoadUtil.INSTANCE.getImageLoader().displayImage(photoList.itemAt(position).getUrl(), imageView);
                // The page must be added to the container here; the pager does not add it.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same ImageView that instantiateItem added, so each page's view is
                // released when the pager drops it.
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The denominator is the larger of the passed total and the loaded count, so a
                // partial load still shows the known total: page index 2 with total 30 and 10
                // loaded reads "3/30".
                getMNavBar().setLeftText((position + 1) + "/" + Math.max(total, photoList.itemCount()));
            }
        });
        photoList.registerOnListUpdateListener(() -> {
            adapter.notifyDataSetChanged();
            // Clamps the start index to the loaded range without animation: index 5 with 3 photos
            // goes to 2, and an empty list gives max(0, -1) = 0.
            viewPager.setCurrentItem(Math.min(index, Math.max(0, photoList.itemCount() - 1)), false);
            // Sets the counter from the pager directly, so it also shows when the pager is already
            // on the target page and no page change is reported.
            getMNavBar().setLeftText((viewPager.getCurrentItem() + 1) + "/" + Math.max(total, photoList.itemCount()));
        });
        // The load starts only after the listener is registered, so the first update cannot be
        // missed.
        photoList.refresh();
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
