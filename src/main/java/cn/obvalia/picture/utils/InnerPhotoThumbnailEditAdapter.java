package cn.obvalia.picture.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.obvalia.image.InnerPhoto;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The photos being attached to a post, as a grid: one cell a photo, each with a mark that takes
 * it out, and while fewer than the maximum are attached, a last cell that opens the local picker.
 * The picker posts the picked paths (EventTypePicture.kInnerPhotoSelected); the page turns them
 * into photos and hands them to {@link #addPhotos}.
 */
public class InnerPhotoThumbnailEditAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<InnerPhoto> photos = new ArrayList<>();
    private final int maxCount;
    private String permissionTip;

    public InnerPhotoThumbnailEditAdapter(Activity activity, ArrayList<InnerPhoto> photos, int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
        if (photos != null) {
            this.photos.addAll(photos);
        }
    }

    /** Why the picker asks for access to the photos; empty for no explanation. */
    public void setPermissionTip(String tip) {
        permissionTip = tip;
    }

    /** Attaches the photos, as many as the maximum leaves room for. */
    public void addPhotos(ArrayList<InnerPhoto> added) {
        if (added == null) {
            return;
        }
        for (InnerPhoto photo : added) {
            if (photos.size() >= maxCount) {
                break;
            }
            photos.add(photo);
        }
        notifyDataSetChanged();
    }

    public ArrayList<InnerPhoto> getPhotos() {
        return photos;
    }

    /** The attached photos as a JSON array, one {tiny, origin} object a photo. */
    public JSONArray getPhotoList() {
        JSONArray array = new JSONArray();
        for (InnerPhoto photo : photos) {
            try {
                array.put(photo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    private boolean isAddCell(int position) {
        return position == photos.size();
    }

    @Override
    public int getCount() {
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return isAddCell(position) ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = AndroidPlatformUtil.dpToPx(76f, activity);
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        if (isAddCell(position)) {
            TextView plus = new TextView(activity);
            plus.setText("+");
            plus.setTextSize(28);
            plus.setTextColor(Color.parseColor("#FF999999"));
            plus.setGravity(Gravity.CENTER);
            cell.addView(plus, new FrameLayout.LayoutParams(size, size));
            cell.setOnClickListener(v -> openPicker());
        } else {
            InnerPhoto photo = photos.get(position);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(photo.getThumbnailUrl(), image);
            TextView remove = new TextView(activity);
            remove.setText("×");
            remove.setTextColor(Color.WHITE);
            remove.setBackgroundColor(Color.parseColor("#99000000"));
            remove.setGravity(Gravity.CENTER);
            int mark = AndroidPlatformUtil.dpToPx(20f, activity);
            cell.addView(remove, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
            remove.setOnClickListener(v -> {
                photos.remove(photo);
                notifyDataSetChanged();
            });
        }
        return cell;
    }

    private void openPicker() {
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        option.mType = SelectLocalPictureOption.PictureSelectType.kInnerPhoto;
        option.mSelectCount = maxCount - photos.size();
        option.permissionMessage = permissionTip;
        SelectLocalPicturesActivity.start(activity, option, 0);
    }
}
