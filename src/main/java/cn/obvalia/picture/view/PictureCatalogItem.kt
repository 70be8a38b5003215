/*
 * Draws one folder row in the album list with a thumbnail, the folder name and a bracketed item
 * count. bind fills the text at once and asks the shared loader for the thumbnail, using the
 * Bucket itself as the tag. onThumbnailLoaded later checks that tag against the row's current
 * bucket, because rows are recycled while loads are still pending.
 */
package cn.obvalia.picture.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvalia.picture.model.Bucket
import cn.obvalia.picture.utils.AsyncThumbnailLoader
import com.obvalia.talk.baseui.R
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import java.util.Locale

/**
 * 相册Item
 */
class PictureCatalogItem(context: Context?) : LinearLayout(context),
        AsyncThumbnailLoader.AsyncThumbnailLoaderListener {

    private val thumbnailView: ImageView
    private val catalogNameView: TextView
    private val pictureCountView: TextView

    private var asyncThumbnailLoader: AsyncThumbnailLoader? = null

    private var bucket: Bucket? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_picture_catalog_item, this, true)
        thumbnailView = findViewById(R.id.imgThumbnail)
        catalogNameView = findViewById(R.id.textCatalogName)
        pictureCountView = findViewById(R.id.textPictureCount)
    }

    fun bind(bucket: Bucket, selectedBucketId: Int, selectImage: Boolean) {
        this.bucket = bucket

        // Clears the image first so a recycled row does not keep showing the previous folder's
        // thumbnail while the new one loads.
        thumbnailView.setImageBitmap(null)
        asyncThumbnailLoader?.loadThumbnail(this.bucket,
                selectImage,
                bucket.lastMediaId,
                bucket.getLastMediaPath(), this)
        catalogNameView.text = this.bucket?.getDisplay()
        // A count of 12 is shown as "(12)".
        val countString = String.format(Locale.getDefault(), "(%d)", this@PictureCatalogItem.bucket?.pictureCount)
        pictureCountView.text = countString

        if (selectedBucketId == (this.bucket?.bucketId ?: 0)) {
            setBackgroundResource(R.color.catalog_item_selected_bg)
        } else {
            setBackgroundResource(R.drawable.catalog_item_bg)
        }
    }

    fun setAsyncThumbnailLoader(asyncThumbnailLoader: AsyncThumbnailLoader?) {
        this.asyncThumbnailLoader = asyncThumbnailLoader
    }

    override fun onThumbnailLoaded(tag: Any, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }

        // Bucket has no equals override, so a load is applied only when it was requested for this
        // exact Bucket instance. Results for a folder the row no longer shows are dropped, and
        // kept ones get 3dp rounded corners.
        if (bucket == tag) {
            thumbnailView.setImageBitmap(BitmapUtil.roundCorner(bitmap,
                    AndroidPlatformUtil.dpToPx(3f, context), true))
        }
    }
}
