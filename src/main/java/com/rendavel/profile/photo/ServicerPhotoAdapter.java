/*
 * Backs a grid of square photo thumbnails whose cell width comes from the parent's width, the
 * column count and the gap. Selection is kept as photo ids rather than positions. toggleSelection
 * adds or removes an id and redraws every cell, and bindView shows the mark only for listed ids
 * while edit mode is on. createView reads columns and space when it builds a cell, so
 * setColumnLayout only affects cells built after it is called.
 */
package com.rendavel.profile.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.rendavel.profile.R;
import com.obvalia.image.Photo;
import com.obvalia.imageloader.ImageLoadUtil;

import java.util.ArrayList;

/**
 * Square photo cells in columns. In edit mode a tap toggles a cell's selection, shown by a mark
 * over the photo.
 */
public class ServicerPhotoAdapter extends BaseListAdapter2<ServicerPhotoAdapter.ViewHolder, Photo> {
    /**
     * The caller gets this same list from getSelectedPhotoIds, so changes on either side are
     * shared. Turning edit mode off does not clear it; the marks are only hidden.
     */
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    private boolean editMode;
    /**
     * Defaults are three columns with no gap until setColumnLayout is called.
     */
    private int columns = 3;
    private int space;

    public ServicerPhotoAdapter(Context context, BaseList<? extends Photo> list) {
        super(context, list);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setColumnLayout(int columns, int space) {
        this.columns = columns;
        this.space = space;
    }

    public ArrayList<Long> getSelectedPhotoIds() {
        return selectedIds;
    }

    public void toggleSelection(int position) {
        if (!editMode) {
            return;
        }
        // Kept boxed so the remove below is remove(Object), matching by value, and not remove(int
        // index).
        Long id = getListItem(position).getId();
        // remove returns false when the id was not present, and only then is it added, so toggling
        // never stores the same id twice.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        FrameLayout cell = new FrameLayout(context);
        // Gaps sit only between columns, and integer division drops the remainder: a 1080 px
        // parent with 3 columns and a 12 px gap gives (1080 - 24) / 3 = 352. Before layout the
        // parent width is 0, so the screen width is split without gaps: 1080 / 3 = 360.
        int width = parent.getWidth() > 0 ? (parent.getWidth() - space * (columns - 1)) / columns
                : context.getResources().getDisplayMetrics().widthPixels / columns;
        cell.setLayoutParams(new AbsListView.LayoutParams(width, width));
        holder.photo = new ImageView(context);
        holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(holder.photo, new FrameLayout.LayoutParams(width, width));
        holder.mark = new ImageView(context);
        holder.mark.setImageResource(R.drawable.icon_photo_selected);
        cell.addView(holder.mark);
        cell.setTag(holder);
        return cell;
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        Photo photo = getListItem(position);
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(photo.getThumbnailUrl(), holder.photo);
        // Outside edit mode the mark stays hidden even for selected ids.
        holder.mark.setVisibility(editMode && selectedIds.contains(photo.getId()) ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder {
        ImageView photo;
        ImageView mark;
    }
}
