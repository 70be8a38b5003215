/*
 * Builds one row of square thumbnails from a PhotoList and shows no more than pageSize photos.
 * getCount caps the row, and getView reuses or creates an ImageView sized to an equal share of the
 * parent's width. A tap on a thumbnail records an analytics event under eventId, then passes the
 * position to the listener if one is set.
 */
package com.rendavel.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendavel.profile.photo.modle.PhotoList;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.Photo;
import com.obvalia.imageloader.ImageLoadUtil;

/**
 * One row of square photo thumbnails on a profile page, at most pageSize of them. A tap reports
 * the event and hands the photo's index on.
 */
public class ProfilePagePhotoAdapter extends BaseAdapter {

    public interface OnPhotoClickListener {
        void onPhotoClick(int index);
    }

    private final PhotoList photos;
    private final String eventId;
    private final int pageSize;
    private OnPhotoClickListener listener;

    public ProfilePagePhotoAdapter(PhotoList photos, String eventId, int pageSize) {
        this.photos = photos;
        this.eventId = eventId;
        this.pageSize = pageSize;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With 9 photos and pageSize 4 the row shows 4, and with 2 photos it shows 2. pageSize
        // must be positive, because getView divides the parent width by it.
        return Math.min(photos.itemCount(), pageSize);
    }

    @Override
    public Photo getItem(int position) {
        return photos.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // With a 720 px parent and pageSize 4 each square is 180 px. Before the parent is laid out
        // its width is 0, so both sides fall back to WRAP_CONTENT.
        int size = parent.getWidth() > 0 ? parent.getWidth() / pageSize : AbsListView.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(getItem(position).getThumbnailUrl(), imageView);
        // The listener is set again on every call, so a reused view reports its current position
        // rather than an old one.
        imageView.setOnClickListener(v -> {
            UMAnalyticsHelper.onEvent(context, eventId, "点击照片");
            if (listener != null) {
                listener.onPhotoClick(position);
            }
        });
        return imageView;
    }
}
