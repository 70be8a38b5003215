/*
 * Keeps its own copy of the photo list, which addPhotos, the remove marks and getView all work on;
 * getCount adds one add cell after the photos while there is room. Cells are built anew on every
 * getView call. openPicker derives the picker's count from the room left, and showLarge turns the
 * whole list into Pictures for the viewer.
 */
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

import cn.obvalia.picture.R;
import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.image.InnerPhoto;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A grid of photos being edited: each photo with a remove mark, then an add cell while fewer than
 * the maximum are there. The add cell opens the picker for the photos still allowed; the picked
 * paths come back as the event EventTypePicture.kInnerPhotoSelected, which the page hands to
 * addPhotos. A tap on a photo shows it large.
 */
public class InnerPhotoThumbnailEditAdapter extends BaseAdapter {

    public interface OnItemClick {
        void onAddClick();

        void onRemoveClick();
    }

    private final Activity activity;
    /**
     * A copy, so the adapter never alters the caller's list; getPhotos hands out this live copy.
     */
    private final ArrayList<InnerPhoto> photos = new ArrayList<>();
    private final int maxCount;
    private final boolean pickVideo;
    /**
     * Sent to the picker both inside the option and as the route's permission_message extra.
     */
    private String permissionDesc;
    private OnItemClick onItemClick;

    /**
     * Picks images, with no video url.
     */
    public InnerPhotoThumbnailEditAdapter(Activity activity, ArrayList<InnerPhoto> photos, int maxCount) {
        this(activity, photos, maxCount, false, null);
    }

    /**
     * With pickVideo the add cell picks a video, returned to the activity's result 1001 as "pics"
     * (the item's uploaded video, videoUrl, stays with the activity).
     */
    public InnerPhotoThumbnailEditAdapter(Activity activity, ArrayList<InnerPhoto> photos, int maxCount,
                                          boolean pickVideo, String videoUrl) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.pickVideo = pickVideo;
        if (photos != null) {
            this.photos.addAll(photos);
        }
    }

    /** Why the picker asks for storage or camera access. */
    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** Adds the photos up to the maximum. */
    public void addPhotos(ArrayList<InnerPhoto> newPhotos) {
        // Extras past the maximum are dropped: with max 9 and 7 held, 3 new photos add only the
        // first 2.
        for (InnerPhoto photo : newPhotos) {
            if (photos.size() < maxCount) {
                photos.add(photo);
            }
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
                // A photo whose toJson throws is left out, so the array can be shorter than the
                // list.
                array.put(photo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    @Override
    public int getCount() {
        // With max 9, 4 photos give 5 cells, the last one the add cell; 9 photos give 9 and no add
        // cell.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        // null stands for the add cell.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are 76 dp squares; convertView is ignored, so scrolling builds fresh views each
        // time.
        int size = AndroidPlatformUtil.dpToPx(76, activity);
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // Any position past the photos is the add cell, which getCount allows only while there is
        // room.
        if (position >= photos.size()) {
            ImageView add = new ImageView(activity);
            add.setScaleType(ImageView.ScaleType.CENTER);
            add.setBackgroundResource(R.drawable.picture_placeholder);
            add.setImageResource(R.drawable.ic_take_photo);
            cell.addView(add, new FrameLayout.LayoutParams(size, size));
            cell.setOnClickListener(v -> openPicker());
            return cell;
        }
        InnerPhoto photo = photos.get(position);
        CornerImageView thumbnail = new CornerImageView(activity, null);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setBackgroundResource(R.drawable.picture_placeholder);
        cell.addView(thumbnail, new FrameLayout.LayoutParams(size, size));
        ImageLoadUtil.Companion.getImageLoader().displayImage(photo.getThumbnailUrl(), thumbnail);
        // position is fixed when the cell is built; a removal calls notifyDataSetChanged, which
        // rebuilds the cells with their new positions.
        thumbnail.setOnClickListener(v -> showLarge(position));
        TextView remove = new TextView(activity);
        remove.setText("×");
        remove.setTextColor(Color.WHITE);
        remove.setGravity(Gravity.CENTER);
        remove.setBackgroundColor(0x99000000);
        int mark = AndroidPlatformUtil.dpToPx(20, activity);
        cell.addView(remove, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
        remove.setOnClickListener(v -> {
            // ArrayList.remove(Object) drops the first entry equal to this photo.
            photos.remove(photo);
            notifyDataSetChanged();
            if (onItemClick != null) {
                onItemClick.onRemoveClick();
            }
        });
        return cell;
    }

    private void openPicker() {
        // The listener hears of the tap before the picker opens.
        if (onItemClick != null) {
            onItemClick.onAddClick();
        }
        SelectLocalPictureOption option = new SelectLocalPictureOption();
        option.mType = SelectLocalPictureOption.PictureSelectType.kInnerPhoto;
        // The room left, e.g. max 9 with 6 photos asks for at most 3; the add cell only exists
        // while this is at least 1.
        option.mSelectCount = maxCount - photos.size();
        option.permissionMessage = permissionDesc;
        // Video picks switch to the default type, which returns the pick as an activity result
        // instead of an event.
        if (pickVideo) {
            option.mType = SelectLocalPictureOption.PictureSelectType.kDefault;
            option.bIsSelectImage = false;
        }
        // The request code is 1001 for video; -1 asks for no activity result, since image picks
        // come back as the event.
        ARouter.getInstance().build("/image_select/activity/select/picture")
                .withSerializable("option", option)
                .withString("permission_message", permissionDesc)
                .navigation(activity, pickVideo ? 1001 : -1);
    }

    /**
     * Opens the viewer on every photo at the tapped index, with no selection and request code 0.
     */
    private void showLarge(int position) {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (InnerPhoto photo : photos) {
            pictures.add(new Picture(photo.getUrl(), photo.isLocal()));
        }
        ShowBigPictureActivity.open(activity, pictures, null, new ShowBigPictureOption().setIndex(position), 0);
    }
}
