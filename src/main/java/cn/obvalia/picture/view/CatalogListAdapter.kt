/*
 * Feeds a list of Buckets to a list view, drawing each as a PictureCatalogItem that highlights the
 * bucket whose id equals selectedBucketId. Replacing the buckets or the selected id redraws the
 * list. The shared thumbnail loader is handed to each row before it binds, so set it before the
 * list is shown.
 */
package cn.obvalia.picture.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.obvalia.picture.model.Bucket
import cn.obvalia.picture.utils.AsyncThumbnailLoader

/**
 * 相册Adapter
 */
class CatalogListAdapter(private val context: Context, private var buckets: ArrayList<Bucket>?,
                         private var selectedBucketId: Int, private val selectImage: Boolean)
    : BaseAdapter() {

    private var thumbnailLoader: AsyncThumbnailLoader? = null

    fun setBuckets(buckets: ArrayList<Bucket>?) {
        this.buckets = buckets
        notifyDataSetChanged()
    }

    fun setThumbnailLoader(thumbnailLoader: AsyncThumbnailLoader?) {
        this.thumbnailLoader = thumbnailLoader
    }

    fun setSelectedBucketId(selectedBucketId: Int) {
        this.selectedBucketId = selectedBucketId
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return buckets?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        // Throws when buckets is null, but getCount then reports 0, so the list never asks for an
        // item.
        return buckets!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: PictureCatalogItem

        if (null != convertView) {
            // Recycled rows are cast directly, so this adapter must only ever receive
            // PictureCatalogItem rows back.
            view = convertView as PictureCatalogItem
        } else {
            view = PictureCatalogItem(context)
        }

        view.setAsyncThumbnailLoader(thumbnailLoader)
        view.bind(getItem(position) as Bucket, selectedBucketId, selectImage)

        return view
    }
}
