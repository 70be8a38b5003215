/*
 * Builds one full-size ImageView per page and starts its image load from the page's URL. The view
 * itself is the page key, so the pager matches views by identity and removes them on destroy.
 */
package com.obvalia.taskcenter.tpr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvalia.imageloader.ImageLoadUtil;

import java.util.ArrayList;

/**
 * The courseware pages of a TPR task, one picture a page, filling the pager.
 */
public class TeacherPictureRecordPagesAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> urls;

    public TeacherPictureRecordPagesAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is not reached.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        // FIT_CENTER shows the whole picture inside the page and keeps its proportions.
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(urls.get(position), page);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
