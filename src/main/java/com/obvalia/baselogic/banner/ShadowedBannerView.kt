/*
 * Shows the shared banners list as pages of a ViewPager whose BannerAdapter builds one rounded,
 * elevated ImageView per banner and binds its tap to onBannerClick. BannerOption sets the pager's
 * padding and page margin in setOption, the corner radius of pages built afterwards, and the
 * measured height in onMeasure. Auto-sliding is a self-reposting runnable on a main-looper
 * handler, gated by the autoScroll flag. Detaching from the window stops the runnable but keeps
 * the flag, so attaching again restarts it. Call setOption before setBanners so the first pages
 * already use its radius.
 */
package com.obvalia.baselogic.banner

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.model.Action
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AppInstanceHelper

/**
 * A row of banners that slides by itself, each picture with rounded corners and a shadow. Its
 * height follows the banner's width:height ratio of the [BannerOption]. A tap tells the item
 * listener and then opens the banner (its route, page or action); a banner that leads nowhere is
 * shown large when big pictures are allowed.
 */
class ShadowedBannerView : FrameLayout {

    /**
     * The banner's size ratio ([width]:[height]) and its spacing, in pixels.
     */
    class BannerOption(val width: Int, val height: Int) {
        var marginLeft = 0
            private set
        var marginBottom = 0
            private set
        var paddingLeft = 0
            private set
        var paddingRight = 0
            private set
        var radius = 0
            private set

        /**
         * Each setter returns the same option so calls can be chained; the values take effect only
         * once the option is passed to setOption.
         */
        fun setMarginLeft(value: Int): BannerOption = apply { marginLeft = value }

        fun setMarginBottom(value: Int): BannerOption = apply { marginBottom = value }

        fun setPaddingLeft(value: Int): BannerOption = apply { paddingLeft = value }

        fun setPaddingRight(value: Int): BannerOption = apply { paddingRight = value }

        fun setRadius(value: Int): BannerOption = apply { radius = value }
    }

    fun interface OnBannerItemClick {
        fun onBannerClick(banner: Banner)
    }

    private val pager = ViewPager(context)

    private val banners = ArrayList<Banner>()

    /**
     * Until setOption is called the ratio is 16:9, with no padding, margin or corner radius.
     */
    private var option = BannerOption(16, 9)

    private var itemClick: OnBannerItemClick? = null

    private var canShowBigPicture = false

    private var autoScroll = false

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Moves one page forward, wrapping after the last: with 3 banners, item 2 goes to (2+1)%3 = 0.
     * It reposts itself only while autoScroll is on and there are at least two banners, so once
     * either fails the chain ends until startAutoScroll is called again.
     */
    private val scrollTask = object : Runnable {
        override fun run() {
            if (autoScroll && banners.size > 1) {
                pager.setCurrentItem((pager.currentItem + 1) % banners.size, true)
                handler.postDelayed(this, SCROLL_INTERVAL_MS)
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // With clipping off, neighbouring pages stay visible inside the side padding.
        pager.clipToPadding = false
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = BannerAdapter()
    }

    fun setOption(option: BannerOption) {
        this.option = option
        // The bottom padding is marginBottom, and onMeasure adds the same amount to the height so
        // the pictures keep their ratio above it.
        pager.setPadding(option.paddingLeft, 0, option.paddingRight, option.marginBottom)
        pager.pageMargin = option.marginLeft
        // The adapter returns POSITION_NONE, so this rebuilds every page with the new radius.
        pager.adapter?.notifyDataSetChanged()
        requestLayout()
    }

    fun setBanners(list: ArrayList<Banner>?) {
        banners.clear()
        if (list != null) {
            banners.addAll(list)
        }
        pager.adapter = BannerAdapter()
    }

    fun setCanShowBigPicture(canShow: Boolean) {
        canShowBigPicture = canShow
    }

    fun setBannerViewItemClick(listener: OnBannerItemClick?) {
        itemClick = listener
    }

    fun startAutoScroll() {
        autoScroll = true
        // Removing first keeps two posting chains from running at once when this is called again.
        handler.removeCallbacks(scrollTask)
        handler.postDelayed(scrollTask, SCROLL_INTERVAL_MS)
    }

    fun stopAutoScroll() {
        autoScroll = false
        handler.removeCallbacks(scrollTask)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A zero width, or a zero ratio width that would divide by zero, falls back to the normal
        // measure.
        if (width > 0 && option.width > 0) {
            val pictureWidth = width - option.paddingLeft - option.paddingRight
            // Example: width 1080, paddings 40 and 40, ratio 16:9, marginBottom 20 gives a picture
            // width of 1000 and a height of 1000*9/16 = 562 (integer) + 20 = 582.
            val height = pictureWidth * option.height / option.width + option.marginBottom
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(scrollTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the sliding that onDetachedFromWindow paused while the flag stayed on.
        if (autoScroll) {
            startAutoScroll()
        }
    }

    private fun onBannerClick(banner: Banner) {
        // The listener is told about every tap, even when nothing else happens afterwards.
        itemClick?.onBannerClick(banner)
        val activity = context as? Activity
        // Only the first matching branch runs, so a non-empty route wins over type, and the big
        // picture is shown only for banners that lead nowhere and only when the context is an
        // Activity.
        when {
            !TextUtils.isEmpty(banner.route) ->
                RouterConstants.openRoute(activity, banner.route, Param())
            banner.type == 1 && !TextUtils.isEmpty(banner.url) ->
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", banner.url).withString("title", banner.title).navigation()
            banner.type == 2 ->
                ARouter.getInstance().build("/webview/web/webview").withString("url", String.format(
                    RendaVelAppUrlSuffix.kBonusUrl.value(), AccountImpl.instance().getUserId(),
                    AppInstanceHelper.getInstance().getAppType())).navigation()
            banner.type == 3 && banner.action != null -> Action.doAction(context, banner.action)
            canShowBigPicture && activity != null -> showBigPicture(activity, banner)
        }
    }

    private fun showBigPicture(activity: Activity, banner: Banner) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val image = ImageView(activity)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setBackgroundColor(Color.BLACK)
        image.setOnClickListener { dialog.dismiss() }
        ImageLoadUtil.getImageLoader().displayImage(banner.image(), image)
        dialog.setContentView(image)
        dialog.show()
        // Set after show so that the window fills the screen; tapping the image closes it.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private inner class BannerAdapter : PagerAdapter() {

        override fun getCount(): Int = banners.size

        /**
         * Each page's key object is its own ImageView.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * Every notifyDataSetChanged destroys and recreates all pages.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val banner = banners[position]
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setBackgroundColor(Color.parseColor("#EEEEEE"))
            // The radius is read when the page is built, so later option changes reach only new
            // pages.
            val radius = option.radius.toFloat()
            image.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            image.clipToOutline = true
            // The shadow grows with the corners: a radius of 16 gives an elevation of 10.
            image.elevation = radius / 2 + 2
            image.setOnClickListener { onBannerClick(banner) }
            ImageLoadUtil.getImageLoader().displayImage(banner.image(), image)
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private companion object {
        const val SCROLL_INTERVAL_MS = 4000L
    }
}
