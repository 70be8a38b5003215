/*
 * Draws one grid cell for a picture: a centre-cropped thumbnail, a full-size selection mask, an
 * optional confirm flag in the top-end corner and an optional type icon in the bottom-end corner.
 * The option fixes at construction which optional views exist. bind looks in ThumbnailCache first
 * and falls back to the async loader. Each loaded bitmap is cached, but it is shown only if the
 * cell still holds the picture with that id. Clicks on the cell or the flag report the current
 * picture and the position captured at bind time.
 */
package cn.obvalia.picture.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.model.ThumbnailCache
import cn.obvalia.picture.utils.AsyncThumbnailLoader
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.R

/**
 * 图片预览View
 */
@SuppressLint("ViewConstructor")
class PictureView(context: Context, private val option: SelectLocalPictureOption)
    : FrameLayout(context), AsyncThumbnailLoader.AsyncThumbnailLoaderListener {

    interface OnFlagClick {
        fun onPictureClick(pictureView: PictureView, picture: Picture?, position: Int)
        fun onConfirmClick(pictureView: PictureView, picture: Picture?, position: Int)
    }

    private var picture: Picture? = null
    private var isBound = false

    private val thumbnailView: ImageView
    private val selectedMarkView: ImageView
    private var confirmView: View? = null
    private var typeIconView: ImageView? = null

    private var flagClickListener: OnFlagClick? = null

    init {
        thumbnailView = ImageView(context)
        thumbnailView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        thumbnailView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(thumbnailView)

        selectedMarkView = ImageView(context)
        val selectFlagViewLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        selectedMarkView.setImageResource(R.drawable.picture_selected_mask)
        selectedMarkView.visibility = View.INVISIBLE
        addView(selectedMarkView, selectFlagViewLayoutParams)

        if (option.bNeedConfirmSelect) {
            confirmView = ImageView(context)

            val selectViewLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)

            val paddingValue = resources.getDimensionPixelSize(R.dimen.picture_flag_margin)
            // With a flag margin of 4px, the flag gets 12px on the start side and bottom and 4px
            // on the top and end.
            val rightMargin = 3 * paddingValue
            selectViewLayoutParams.setMargins(rightMargin, paddingValue,
                paddingValue, rightMargin)

            selectViewLayoutParams.gravity = Gravity.TOP or Gravity.END
            confirmView?.layoutParams = selectViewLayoutParams
            confirmView?.setBackgroundResource(R.drawable.picture_select_flag_bg)

            addView(confirmView)
        }

        // The type icon appears only when the option is not selecting images.
        if (!option.bIsSelectImage) {
            typeIconView = ImageView(context)
            val typeIconViewLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
            typeIconViewLayoutParams.gravity = Gravity.BOTTOM or Gravity.END
            typeIconView!!.layoutParams = typeIconViewLayoutParams
            typeIconView!!.setImageResource(R.drawable.picture_type_icon)
            addView(typeIconView)
        }
    }

    override fun onThumbnailLoaded(tag: Any, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }

        val picture = tag as Picture

        // Cached before the id check, so a bitmap that arrives after the cell has moved on still
        // serves later binds.
        ThumbnailCache.put(picture.id().toLong(), bitmap)

        if (this.picture != null && this.picture?.id() == picture.id()) {
            thumbnailView.setImageBitmap(bitmap)
        }
    }

    fun bind(picture: Picture?, selected: Boolean, flagClickListener: OnFlagClick?,
             position: Int, asyncThumbnailLoader: AsyncThumbnailLoader?) {
        // Rebinding the same picture id, including null to null after a first bind, only refreshes
        // the selection. No reload happens, and the click listeners from the earlier bind stay in
        // place with the position captured then.
        if (isBound && this.picture?.id() == picture?.id()) {
            setPictureViewSelected(selected)
            return
        }

        // Cancels the load still pending for the previous picture, which is null on the first
        // bind.
        asyncThumbnailLoader?.cancelLoad(this.picture)

        this.picture = picture
        isBound = true
        this.flagClickListener = flagClickListener
        // A null picture shows a placeholder and hides both the mask and the confirm flag.
        if (picture == null) {
            thumbnailView.setImageResource(R.drawable.picture_placeholder)
            selectedMarkView.visibility = View.INVISIBLE
            confirmView?.visibility = View.INVISIBLE
        } else {
            var bitmap: Bitmap? = ThumbnailCache.get(picture.id().toLong())

            thumbnailView.setImageBitmap(bitmap)
            if (bitmap == null && asyncThumbnailLoader != null) {
                asyncThumbnailLoader.loadThumbnail(picture, option.bIsSelectImage,
                    picture.id(), picture.path, this)
            }
            confirmView?.visibility = View.VISIBLE
            setPictureViewSelected(selected)
        }

        // The listeners read this.picture when clicked rather than the bound argument, so they
        // report whatever the cell holds at that moment.
        confirmView?.setOnClickListener {
            flagClickListener?.onConfirmClick(this@PictureView, this@PictureView.picture, position)
        }
        setOnClickListener {
            flagClickListener?.onPictureClick(this@PictureView, this@PictureView.picture, position)
        }
    }

    fun setPictureViewSelected(selected: Boolean) {
        // Unselected hides the mask with GONE, while a null picture uses INVISIBLE. The flag's
        // selected state drives its drawable.
        selectedMarkView.visibility = if (selected) View.VISIBLE else View.GONE

        confirmView?.isSelected = selected
    }

}
