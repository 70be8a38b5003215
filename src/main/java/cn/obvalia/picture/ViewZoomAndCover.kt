package cn.obvalia.picture

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.obvalia.imageloader.ImageLoadUtil

/**
 * One full-screen picture with a share button over it. The button shows once [s] is called on a
 * view made with a cover; a tap hands the picture's url to the listener.
 */
class ViewZoomAndCover(
    context: Context,
    private val withCover: Boolean,
    private val listener: OnShareButtonClick?
) : FrameLayout(context) {

    fun interface OnShareButtonClick {
        fun onShareButtonClick(url: String)
    }

    private val imageView = ImageView(context)
    private val shareButton = ImageView(context)
    private var url = ""

    init {
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        shareButton.setImageResource(android.R.drawable.ic_menu_share)
        shareButton.visibility = View.GONE
        shareButton.setOnClickListener { listener?.onShareButtonClick(url) }
        addView(shareButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
    }

    fun setPicture(url: String) {
        this.url = url
        ImageLoadUtil.getImageLoader().displayImage(url, imageView)
    }

    fun s() {
        if (withCover) {
            shareButton.visibility = View.VISIBLE
        }
    }
}
