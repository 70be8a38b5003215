/*
 * Pages through the pictures handed over in the extras and keeps a list of picks to send back.
 * initData copies the extras into pictures, selectedPictures and option and clamps the start
 * index. initViews sets the pager and which bars show for the mode, and registerListeners wires
 * the pager and buttons. currentIndex follows the pager and names the picture that toggleSelection
 * and saving act on; updateViews redraws the title, box and button text from it and from
 * selectedPictures.
 */
package cn.obvalia.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.obvalia.picture.databinding.ActivityShowBigPictureBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.Locale

/**
 * 查看大图
 *
 * Pages through "pictures" full screen, starting at the option's index. In select mode the title
 * bar's box picks the picture on screen (up to the option's max count; 1 swaps the pick), and the
 * result carries "selected_pics" and "send": true from the confirm button of confirm mode, false
 * when the page is left. Outside select mode the bottom button saves the picture on screen to the
 * album.
 */
@Route(path = "/image_select/activity/show/big", name = "查看大图")
class ShowBigPictureActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityShowBigPictureBinding>() {

    companion object {
        /**
         * With an Activity context the result comes back to it under requestCode.
         */
        @JvmStatic
        fun open(
            context: Context, pictures: ArrayList<Picture>, selectedPictures: ArrayList<Picture>?,
            option: ShowBigPictureOption, requestCode: Int
        ) {
            val intent = Intent(context, ShowBigPictureActivity::class.java)
            intent.putExtra("pictures", pictures)
            intent.putExtra("selectedPictures", selectedPictures)
            intent.putExtra("options", option)
            // Only an Activity can receive a result; any other Context must start the page in a
            // new task, and no result comes back then.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Shows the pictures at these urls, starting at index.
         */
        @JvmStatic
        fun open(context: Context, urls: ArrayList<String>, index: Int) {
            // Wraps each url in a Picture with false as its second argument, then opens with no
            // selection, request code 0 and a default option with only the index set.
            val pictures = ArrayList<Picture>()
            for (url in urls) {
                pictures.add(Picture(url, false))
            }
            open(context, pictures, null, ShowBigPictureOption().setIndex(index), 0)
        }
    }

    /**
     * Filled once from the extras in initData; selectedPictures is also the list put in the
     * result, so its order is the order of picking.
     */
    private val pictures = ArrayList<Picture>()
    private val selectedPictures = ArrayList<Picture>()
    private var option = ShowBigPictureOption()
    private var currentIndex = 0

    override fun getLayoutResId(): Int = R.layout.activity_show_big_picture

    /**
     * filterIsInstanceTo keeps only Picture elements, so an absent or mistyped extra leaves the
     * list empty instead of failing a cast; an absent option keeps the default.
     */
    override fun initData(): Boolean {
        (intent.getSerializableExtra("pictures") as? ArrayList<*>)?.filterIsInstanceTo(pictures)
        (intent.getSerializableExtra("selectedPictures") as? ArrayList<*>)
            ?.filterIsInstanceTo(selectedPictures)
        option = intent.getSerializableExtra("options") as? ShowBigPictureOption ?: option
        // Must come before the clamp, because coerceIn(0, -1) throws when the upper bound is below
        // the lower one.
        if (pictures.isEmpty()) {
            return false
        }
        // Clamps the start page, e.g. index 7 with 3 pictures gives 2 and -1 gives 0; afterwards
        // only the pager moves it.
        currentIndex = option.index.coerceIn(0, pictures.size - 1)
        return true
    }

    override fun initViews() {
        mBindingView.rootLayout.setBackgroundColor(Color.BLACK)
        mBindingView.viewPagerPhotos.adapter = PhotoPagerAdapter()
        mBindingView.viewPagerPhotos.currentItem = currentIndex

        // In select mode without confirm mode the bottom button is hidden, so the only way out is
        // back, which returns send=false with the picks.
        mBindingView.titleSelect.visibility = if (option.isSelectMode) View.VISIBLE else View.GONE
        mBindingView.imgReturn2.visibility = if (option.isSelectMode) View.GONE else View.VISIBLE
        mBindingView.buttonSave.visibility =
            if (option.isSelectMode && !option.isConfirmMode) View.GONE else View.VISIBLE
        updateViews()
    }

    override fun registerListeners() {
        mBindingView.viewPagerPhotos.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateViews()
            }
        })
        mBindingView.imgReturn.setOnClickListener { onBackPressed() }
        mBindingView.imgReturn2.setOnClickListener { onBackPressed() }
        mBindingView.buttonSelect.setOnClickListener { toggleSelection() }
        // One button, two jobs: in select mode it ends with send=true, otherwise it saves the
        // picture on screen.
        mBindingView.buttonSave.setOnClickListener {
            if (option.isSelectMode) {
                finishWithSelection(true)
            } else {
                saveCurrentPicture()
            }
        }
    }

    /**
     * In select mode back never reaches the default handling; it finishes with RESULT_OK, so the
     * caller gets the current picks even when nothing is sent.
     */
    override fun onBackPressed() {
        if (option.isSelectMode) {
            finishWithSelection(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun finishWithSelection(send: Boolean) {
        val data = Intent()
        data.putExtra("send", send)
        data.putExtra("selected_pics", selectedPictures)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Matches by path rather than by object, so a Picture passed in selectedPictures counts as
     * picked when its path equals one in pictures.
     */
    private fun indexOfSelected(picture: Picture): Int {
        return selectedPictures.indexOfFirst { it.path == picture.path }
    }

    /**
     * With max 1 and A picked, a tap on B clears A then adds B, a swap; with max 3 and three
     * picked, a fourth shows the limit toast; a max of 0 or less never limits. A tap on a picked
     * picture removes it whatever the max.
     */
    private fun toggleSelection() {
        val picture = pictures[currentIndex]
        val index = indexOfSelected(picture)
        if (index >= 0) {
            selectedPictures.removeAt(index)
        } else {
            val max = option.maxSelectCount
            if (max == 1) {
                selectedPictures.clear()
            }
            if (max <= 0 || selectedPictures.size < max) {
                selectedPictures.add(picture)
            } else {
                RendavelToastUtils.showToast(getString(R.string.select_picture_limit, max))
            }
        }
        updateViews()
    }

    /**
     * The title counts from 1, e.g. the first of 5 reads 1/5; in select mode the button shows the
     * picks over the max when there is one, e.g. (2/9), else alone, e.g. (2).
     */
    private fun updateViews() {
        mBindingView.textTitle.text =
            String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, pictures.size)
        mBindingView.buttonSelect.isChecked = indexOfSelected(pictures[currentIndex]) >= 0
        if (!option.isSelectMode) {
            mBindingView.buttonSave.setText(R.string.save_picture)
        } else if (option.maxSelectCount > 0) {
            mBindingView.buttonSave.text = String.format(
                Locale.getDefault(), "%s(%d/%d)", getString(R.string.confirm_select),
                selectedPictures.size, option.maxSelectCount
            )
        } else {
            mBindingView.buttonSave.text = String.format(
                Locale.getDefault(), "%s(%d)", getString(R.string.confirm_select),
                selectedPictures.size
            )
        }
    }

    private fun saveCurrentPicture() {
        val picture = pictures[currentIndex]
        // insertImage returns null when the album write fails, so a failed load and a failed write
        // both end in the failure toast; each file title carries the current time in milliseconds.
        ImageLoadUtil.getImageLoader().loadImage(picture.path) { success, bitmap, _ ->
            val uri = if (success && bitmap != null) {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.insertImage(
                    contentResolver, bitmap, "picture_" + System.currentTimeMillis(), null
                )
            } else {
                null
            }
            RendavelToastUtils.showToast(
                if (uri != null) R.string.save_picture_success else R.string.save_picture_failed
            )
        }
    }

    /**
     * Each page is a new ImageView returned as its own key, which is why isViewFromObject compares
     * by identity and destroyItem removes the key itself.
     */
    private inner class PhotoPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = pictures.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            container.addView(
                imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            ImageLoadUtil.getImageLoader().displayImage(pictures[position].path, imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
