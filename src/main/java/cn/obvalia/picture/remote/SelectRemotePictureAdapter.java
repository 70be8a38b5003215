/*
 * Backs a grid of remote photos, optionally led by a blank whiteboard cell, and reports taps
 * through OnItemClickListener. The constructor copies the caller's list and, when a blank cell is
 * wanted, prepends an entry built from the configured whiteboard URL, so each adapter position is
 * then one past the caller's index. getView shows a hint text in that first cell and a loaded
 * thumbnail everywhere else, and both click paths shift the position back before calling the
 * listener. updateItemSize must run before the grid first asks for views, because cells take their
 * square size from it when they are inflated.
 */
package cn.obvalia.picture.remote;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.picture.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.image.InnerPhoto;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SelectRemotePictureAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Side of each square cell in pixels; it stays 0 until updateItemSize runs.
     */
    private int itemSize = 0;
    private final ArrayList<InnerPhoto> photos;
    private OnItemClickListener listener;
    private final boolean showBlankItem;

    public interface OnItemClickListener {
        void onItemClick(InnerPhoto innerPhoto, int position);
    }

    public SelectRemotePictureAdapter(Context context, ArrayList<InnerPhoto> photos, boolean showBlankItem) {
        this.context = context;
        // A working copy, so inserting the blank entry leaves the caller's list unchanged.
        this.photos = new ArrayList<>(photos);
        this.showBlankItem = showBlankItem;
        if (showBlankItem) {
            this.photos.add(0, new InnerPhoto(OnlineConfig.getInstance().getWhiteBoardUrl(), OnlineConfig.getInstance().getWhiteBoardUrl(), false));
        }
    }

    @SensorsDataInstrumented
    private void onPhotoClick(InnerPhoto photo, int position, View v) {
        if (this.listener != null) {
            // Undoes the blank-cell shift: with the blank cell shown, adapter position 3 reaches
            // the listener as 2.
            this.listener.onItemClick(photo, showBlankItem ? position - 1 : position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @SensorsDataInstrumented
    private void onBlankClick(InnerPhoto photo, int position, View v) {
        if (this.listener != null) {
            // The blank cell sits at position 0, so with showBlankItem set it reaches the listener
            // as position -1.
            this.listener.onItemClick(photo, showBlankItem ? position - 1 : position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    public void updateItemSize(int columnCount, int columnSpace) {
        // Splits one screen side among the columns after removing the gaps between them, using the
        // height in landscape and the width otherwise. For example, width 1080, 3 columns and
        // spacing 9 give (1080 - 2*9) / 3 = 354. Integer division drops any remainder, and
        // columnCount must be above zero.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            itemSize = (AndroidPlatformUtil.getScreenHeight(context) - (columnCount - 1) * columnSpace) / columnCount;
        } else {
            itemSize = (AndroidPlatformUtil.getScreenWidth(context) - (columnCount - 1) * columnSpace) / columnCount;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.h, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.i);
            viewHolder.hintView = (TextView) convertView.findViewById(R.id.r);
            convertView.setTag(viewHolder);
            // Inflated without a parent, the root may carry no layout params, so new square ones
            // are made; otherwise the existing ones are resized. This is the only place itemSize
            // reaches a cell.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView
                    .getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(itemSize, itemSize);
            } else {
                params.height = params.width = itemSize;
            }
            convertView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InnerPhoto photo = (InnerPhoto) getItem(position);
        // Only the first cell, and only while the blank entry is present, shows the hint instead
        // of an image.
        if (showBlankItem && position == 0) {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.hintView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hintView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoadUtil.Companion.getImageLoader()
                    .displayImage(
                            photo.getThumbnailUrl(),
                            viewHolder.imageView);
        }
        // Listeners are reattached on every bind so a recycled cell reports its current photo and
        // position; the view of each pair that is GONE receives no taps.
        viewHolder.imageView.setOnClickListener(v -> {
            onPhotoClick(photo, position, v);
        });
        viewHolder.hintView.setOnClickListener(v -> {
            onBlankClick(photo, position, v);
        });


        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView hintView;

    }

}
