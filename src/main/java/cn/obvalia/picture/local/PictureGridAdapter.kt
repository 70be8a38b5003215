/*
 * Grid adapter for picking local pictures or playing videos. When option.bIsSelectImage is set, up
 * to two fixed cells come before the pictures: a camera cell showing the leading placeholder and a
 * blank cell showing the trailing placeholder. getCount, getItemViewType and getView apply the
 * same offset to map grid positions to pictureList indexes. Selection lives in selectedList,
 * matched by path, and changes through the PictureView click callbacks, which refresh the grid and
 * notify OnItemClick.
 */
package cn.obvalia.picture.local

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import cn.obvalia.picture.ShowBigPictureActivity
import cn.obvalia.picture.model.SelectLocalPictureOption
import cn.obvalia.picture.utils.AsyncThumbnailLoader
import cn.obvalia.picture.view.PictureView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption

class PictureGridAdapter(private var context: Context, private val option: SelectLocalPictureOption, columnCount: Int, topPadding: Int, itemHeight: Int, lastColumnWidth: Int) : BaseAdapter(), PictureView.OnFlagClick {
    /**
     * columnCount must be nonzero, since getView divides by it.
     */
    private var columnCount: Int
    private var topPadding: Int
    private var itemHeight: Int
    private var lastColumnWidth: Int
    private val normalViewType = 0
    private val cameraViewType = 1
    private val blankViewType = 2
    /**
     * setPictures replaces this reference instead of copying, so the adapter shares the caller's
     * list.
     */
    private var pictureList = ArrayList<Picture>()
    /**
     * getSelectedPictures returns this live list, so callers see later changes and can alter it.
     */
    private val selectedList: ArrayList<Picture> = ArrayList()
    private var leadingPlaceholderView: View? = null
    private var trailingPlaceholderView: View? = null
    private var thumbnailLoader: AsyncThumbnailLoader? = null
    private var onItemClick: OnItemClick? = null
    fun setLeadingPlaceholder(placeHolder: View) {
        leadingPlaceholderView = placeHolder
    }

    fun setTrailingPlaceholder(placeHolder: View) {
        trailingPlaceholderView = placeHolder
    }

    fun setThumbnailLoader(thumbnailLoader: AsyncThumbnailLoader?) {
        this.thumbnailLoader = thumbnailLoader
    }

    fun setOnItemClickListener(onItemClick: OnItemClick?) {
        this.onItemClick = onItemClick
    }

    fun setPictures(pictures: ArrayList<Picture>) {
        pictureList = pictures
        notifyDataSetChanged()
    }

    fun getSelectedPictures():ArrayList<Picture>{
        return this.selectedList
    }

    /**
     * A select count of zero or less means no limit; with mSelectCount 9, a ninth pick is allowed
     * while 8 are selected, and no more after that.
     */
    private fun canSelectMore(): Boolean {
        if (option.mSelectCount <= 0) {
            return true
        }
        return selectedList.size < option.mSelectCount
    }

    /**
     * Items carry no data or ids here; getView reads pictureList directly.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    fun setGridLayout(columnCount: Int, topPadding: Int, itemHeight: Int, lastColumnWidth: Int) {
        this.columnCount = columnCount
        this.topPadding = topPadding
        this.itemHeight = itemHeight
        this.lastColumnWidth = lastColumnWidth
        notifyDataSetChanged()
    }

    /**
     * Example: select mode with camera and blank both on and 10 pictures gives 12 cells; outside
     * select mode the count is just the picture count.
     */
    override fun getCount(): Int {
        var emptyCount = 0
        if (option.bIsSelectImage) {
            emptyCount = if (option.bNeedBlankWhiteBoard && option.bShowCamera) {
                2
            } else if (option.bNeedBlankWhiteBoard || option.bShowCamera) {
                1
            } else {
                0
            }
        }
        return pictureList.size + emptyCount
    }

    override fun getViewTypeCount(): Int {
        return if (!option.bIsSelectImage) {
            1
        } else if (option.bNeedBlankWhiteBoard) {
            3
        } else if (option.bNeedBlankWhiteBoard || option.bShowCamera) {
            2
        } else {
            1
        }
    }

    /**
     * With both fixed cells, position 0 is the camera and position 1 the blank; with only one, it
     * sits at position 0; every other position is a picture.
     */
    override fun getItemViewType(position: Int): Int {
        if(!option.bIsSelectImage){
            return normalViewType
        }
        return if (position == 0) {
            if (option.bShowCamera) {
                cameraViewType
            } else if (option.bNeedBlankWhiteBoard) {
                blankViewType
            } else {
                normalViewType
            }
        } else if (position == 1
            && option.bNeedBlankWhiteBoard
            && option.bShowCamera
        ) {
            blankViewType
        } else {
            normalViewType
        }
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
        val itemViewType = getItemViewType(position)
        var result: View? = null
        if (itemViewType == normalViewType) {
            // A recycled view is reused only in select mode; otherwise each call builds a new
            // PictureView.
            var holder: PictureViewHolder? = null
            if (option.bIsSelectImage) {
                holder = view?.tag as? PictureViewHolder
            }
            if (null == holder) {
                holder = PictureViewHolder(PictureView(context, option))
            }
            // Subtracts the same number of fixed cells that getCount added, e.g. position 5 with
            // both cells shows pictureList[3].
            val itemPosition = if (option.bIsSelectImage) {
                if (option.bNeedBlankWhiteBoard && option.bShowCamera) {
                    position - 2
                } else if (option.bNeedBlankWhiteBoard || option.bShowCamera) {
                    position - 1
                } else {
                    position
                }
            } else {
                position
            }
            // A position past the list end returns the view without binding it.
            if (itemPosition < pictureList.size) {
                val pictureInfo = pictureList[itemPosition]
                val bSelected = isSelected(pictureInfo)
                holder.pictureView.bind(pictureInfo, bSelected, this, itemPosition, thumbnailLoader)
            }
            result = holder.pictureView
        } else if (itemViewType == blankViewType) {
            trailingPlaceholderView?.setOnClickListener { onItemClick?.onTrailingPlaceholderClicked() }
            result = trailingPlaceholderView
        } else{
            // This branch serves the camera type, so the camera cell shows the leading
            // placeholder.
            leadingPlaceholderView?.setOnClickListener { onItemClick?.onLeadingPlaceholderClicked() }
            result = leadingPlaceholderView
        }
        // Only the first row gets the top padding, and its height grows by the same amount, so the
        // content still gets itemHeight.
        val paddingTop = if ((position / columnCount == 0)) topPadding else 0
        result?.setPadding(0, paddingTop, 0, 0)
        // Last-column cells take lastColumnWidth and the others use itemHeight as width, so they
        // are square; with 4 columns, positions 3, 7 and 11 are last-column cells.
        val width = if ((position + 1) % columnCount == 0) lastColumnWidth else itemHeight
        val height = paddingTop + itemHeight
        var params = result?.layoutParams
        // 避免重复创建LayoutParams
        if (null == params || params.width != width || params.height != height) {
            params = AbsListView.LayoutParams(width, height)
            result?.layoutParams = params
        }
        return result
    }

    /**
     * Matching by path means a different Picture object with the same path still counts as
     * selected.
     */
    private fun isSelected(picture: Picture): Boolean {
        for (pic in selectedList) {
            if (pic.path == picture.path) {
                return true
            }
        }
        return false
    }

    /**
     * Removes only the first match and returns at once, so the loop never continues over the
     * changed list.
     */
    private fun removeSelected(picture: Picture): Boolean {
        for (pic in selectedList) {
            if (pic.path == picture.path) {
                selectedList.remove(pic)
                return true
            }
        }
        return false
    }

    override fun onPictureClick(view: PictureView, picture: Picture?, position: Int) {
        val pictureOption = option
        if (pictureOption.bIsSelectImage) {
            // In confirm mode a tap opens the preview at this picture with request code 2 and
            // leaves selectedList unchanged.
            if (pictureOption.bNeedConfirmSelect) { // 需要确认才选进来,进入大图预览页面
                ShowBigPictureActivity.open(
                    context, pictureList, selectedList,
                    ShowBigPictureOption()
                        .setIndex(position)
                        .setSelectMode(true)
                        .setDeleteEnabled(false)
                        .setMaxSelectCount(pictureOption.mSelectCount)
                        .setConfirmMode(true),
                    2)
            } else { // 不用确认，点击就是选择了
                if (null != picture && isSelected(picture)) {
                    removeSelected(picture)
                } else {
                    // Single select clears the old pick so the new one replaces it; canSelectMore
                    // then passes because the list is empty.
                    if (pictureOption.mSelectCount == 1) { // 单选
                        selectedList.clear()
                    }
                    if (canSelectMore()) {
                        if (null != picture) {
                            selectedList.add(picture)
                        }
                    }
                }
                // Refreshes the whole grid and also marks the tapped view directly; true tells the
                // listener the change came from a picture tap.
                notifyDataSetChanged()
                view.setPictureViewSelected(null != picture && isSelected(picture))
                onItemClick?.onSelectionChanged(true)
            }

        } else {
            // Outside select mode a tap plays the item as a video by its path.
            ARouter.getInstance().build("/media/video/play")
                .withString("video_path", picture?.path)
                .navigation()
        }
    }

    /**
     * Same toggle as the tap path without confirmation, but it reports false so the listener can
     * tell the two sources apart.
     */
    override fun onConfirmClick(view: PictureView, picture: Picture?, position: Int) {
        if (null != picture && isSelected(picture)) {
            removeSelected(picture)
        } else {
            if (option.mSelectCount == 1) { // 单选
                selectedList.clear()
            }
            if (canSelectMore()) {
                if (null != picture) {
                    selectedList.add(picture)
                }
            }
        }
        notifyDataSetChanged()
        view.setPictureViewSelected(null != picture && isSelected(picture))
        onItemClick?.onSelectionChanged(false)
    }

    interface OnItemClick {
        fun onLeadingPlaceholderClicked()
        fun onTrailingPlaceholderClicked()
        fun onSelectionChanged(clickFlag: Boolean)
    }


    companion object{
        /**
         * Stores itself as the view's tag so getView can recover it from a recycled view.
         */
        class PictureViewHolder(val pictureView: PictureView) {
            init {
                pictureView.tag = this
            }
        }
    }
    /**
     * The constructor arguments set the first layout values; setGridLayout can replace them later.
     */
    init {
        this.columnCount = columnCount
        this.topPadding = topPadding
        this.itemHeight = itemHeight
        this.lastColumnWidth = lastColumnWidth
    }
}
