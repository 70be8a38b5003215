/*
 * Shows a cancelable dialog holding one image loaded from a URL. Tapping the image or outside the
 * dialog closes it. When the image loader reports a successful load, the ImageView is resized to a
 * fixed width taken from a dimension resource, with its height scaled to keep the bitmap's aspect
 * ratio.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;

import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 单张图片的图片对话框
 */
public class SinglePictureDlg {

    /**
     * Does nothing on a failed load or a null bitmap, leaving the layout's own size. Example: an
     * 800×600 bitmap with a 400 px width dimension gives 600*400/800 = 300 px height. The
     * multiplication comes before the division so integer truncation loses at most one pixel.
     */
    private static void resizeImageView(ImageView imageView, Activity activity, boolean success, Bitmap bitmap, String noDiskCache) {
        if (success && bitmap != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth = (int) ResourcesUtils.getDimension(activity, R.dimen.single_picture_width);
            int newHeight = height * newWidth / width;

            if (layoutParams != null) {
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
            } else {
                layoutParams = new ViewGroup.LayoutParams(newWidth, newHeight);
            }
            imageView.setLayoutParams(layoutParams);
        }
    }

    private static void loadPicture(Activity activity, ImageView view, String url) {
        // The resize runs in the loader's completion callback, because the bitmap's size is
        // unknown until it arrives.
        ImageLoadUtil.Companion.getImageLoader().displayImage(url, view, (success, bitmap, noDiskCache) -> {
            resizeImageView(view, activity, success, bitmap, noDiskCache);
        });
    }


    public static void showPictureDialog(Activity activity, @NonNull String url) {

        RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.dlg_single_picture) {
        };

        // The holder binds the iv_picture view when the dialog builds it, so the click handler and
        // the load start only once that view exists.
        dialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_picture) {
            @Override
            public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NonNull @NotNull ImageView view) {
                view.setOnClickListener(v -> {
                    rendaVelDialog.dismiss(true);
                });
                loadPicture(activity, view, url);
            }
        }).setCancelAble(true).setCancelableOutSide(true).show();
    }

}
