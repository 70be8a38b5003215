/*
 * Displays InnerPhoto thumbnails as square grid cells, and a tap either calls the supplied
 * OnItemClick or opens ShowBigPictureActivity on the tapped photo. getCount, getItem and
 * toPhotoIndex share one position mapping: with four photos there are five cells, cell 2 is empty,
 * and cells 3 and 4 show photos 2 and 3. Cell size comes from thumbnailSize in dp, except that a
 * lone photo gets 108 dp. Without a listener, a tap builds a Picture list from every photo and
 * starts the viewer at the mapped index.
 */
package cn.obvalia.picture.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.obvalia.picture.ShowBigPictureActivity;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.InnerPhoto;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * Shows photo thumbnails in a grid; with exactly four photos an empty cell is inserted at position 2.
 */
public class InnerPhotoThumbnailDisplayAdapter extends BaseAdapter {

    static class ViewHolder {
        public CornerImageView thumbnail;
        public ImageView placeholder;
    }

    private final Context context;
    private final ArrayList<InnerPhoto> photos;
    /**
     * Applied to all four corners of a thumbnail at bind time; it is 0 until setCornerRadius is
     * called, which affects only cells bound afterwards.
     */
    private int cornerRadius;
    private final int thumbnailSize;
    private final int placeholderResId;
    private final OnItemClick itemClickListener;

    public interface OnItemClick {
        void onItemClick();
    }


    public InnerPhotoThumbnailDisplayAdapter(Context context, ArrayList<InnerPhoto> photos) {
        // The thumbnail size defaults to 106 dp.
        this(context, photos, 106);
    }

    public InnerPhotoThumbnailDisplayAdapter(Context context, ArrayList<InnerPhoto> photos, int thumbSize) {
        this(context, photos, thumbSize,0, null);
    }


    public InnerPhotoThumbnailDisplayAdapter(Context context, ArrayList<InnerPhoto> photos, int thumbSize, int placeholderResId, OnItemClick listener) {
        this.context = context;
        this.photos = photos;
        // A size of 0 also falls back to the 106 dp default.
        this.thumbnailSize = (thumbSize == 0) ? 106 : thumbSize;
        this.placeholderResId = placeholderResId;
        this.itemClickListener = listener;
        this.cornerRadius = 0;
    }

    private int toPhotoIndex(int adapterPosition) {
        // Turns an adapter position into a photos index: with four photos, positions 3 and 4
        // become 2 and 3, and every other position is unchanged.
        if (photos != null && photos.size() == 4 && adapterPosition >= 3) {
            return adapterPosition - 1;
        }
        return adapterPosition;
    }

    @SensorsDataInstrumented
    private void onThumbnailClick(int position, View view) {
        // A supplied listener replaces the viewer entirely and is not told which cell was tapped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        } else {
            if (photos == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            ArrayList<Picture> pictures = new ArrayList<>();
            for (InnerPhoto photo : photos) {
                // Each Picture gets the photo URL and a flag that is true when the image loader
                // reports a non-empty cache path for that URL.
                pictures.add(new Picture(photo.getUrl(), !TextUtils.isEmpty(ImageLoadUtil.Companion.getImageLoader().getCachePath(photo.getUrl()))));
            }
            // For example, with four photos and cell 4 tapped, the viewer opens at index 3.
            ShowBigPictureActivity.open(context, pictures, null, new ShowBigPictureOption().setIndex(toPhotoIndex(position)), 0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getCount() {
        if (photos == null) {
            return 0;
        }
        // Four photos get a fifth, empty cell.
        if (photos.size() == 4) {
            return 5;
        }
        return photos.size();
    }

    @Nullable
    public Object getItem(int groupPosition) {
        // Assumes photos is non-null; getCount returns 0 for a null list, so the grid never asks
        // for an item.
        if (photos.size() == 4 && groupPosition == 2) {
            return null;
        }
        if (photos.size() == 4 && groupPosition > 2) {
            return photos.get(groupPosition - 1);
        }
        return photos.get(groupPosition);
    }

    public long getItemId(int groupId) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View itemConvertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (itemConvertView == null) {
            viewHolder = new ViewHolder();
            itemConvertView = LayoutInflater.from(context).inflate(R.layout.k, null);
            viewHolder.thumbnail = itemConvertView.findViewById(R.id.h);
            viewHolder.placeholder = itemConvertView.findViewById(R.id.o);
            itemConvertView.setTag(viewHolder);
            // Size is fixed when a cell is inflated: 108 dp when there is a single photo, and
            // thumbnailSize dp otherwise.
            if (getCount() == 1) {
                itemConvertView.setLayoutParams(new AbsListView.LayoutParams(AndroidPlatformUtil.dpToPx(108.0F, context), AndroidPlatformUtil.dpToPx(108.0F, context)));
            } else {
                itemConvertView.setLayoutParams(new AbsListView.LayoutParams(AndroidPlatformUtil.dpToPx(thumbnailSize, context),
                        AndroidPlatformUtil.dpToPx(thumbnailSize, context)));
            }
        } else {
            viewHolder = (ViewHolder) itemConvertView.getTag();
        }

        Object obj = getItem(position);
        // The empty cell (a null item) hides its thumbnail, so it shows only the placeholder and
        // takes no taps.
        if (obj != null) {
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            viewHolder.thumbnail.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            ImageLoadUtil.Companion.getImageLoader()
                    .displayImage(
                            ((InnerPhoto) obj).getThumbnailUrl(),
                            viewHolder.thumbnail);
        } else {
            viewHolder.thumbnail.setVisibility(View.GONE);
        }
        // The placeholder resource is set on every bind, the empty cell included.
        viewHolder.placeholder.setImageResource(placeholderResId);
        // Reattached on each bind so a recycled cell reports its current position.
        viewHolder.thumbnail
                .setOnClickListener(v -> {
                    onThumbnailClick(position, v);
                });
        return itemConvertView;
    }
}
