/*
 * openPages() packs the product id, orientation and start page into extras, and onCreate() reads
 * them back. The orientation is applied before the content view is set, then a ListView becomes
 * the whole screen. The pages request fills the list with each page's text and scrolls to the
 * start page.
 */
package com.alvevel.reading.product.ui.pages

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * The pages of a picture-book product (a homework), each with its text, opened at one page;
 * landscape books (orientation 1) turn the screen.
 */
class PictureBookPagesActivity : FragmentActivity() {

    companion object {
        @JvmStatic
        fun openPages(context: Context, productId: Long, orientation: Int, page: Int) {
            context.startActivity(Intent(context, PictureBookPagesActivity::class.java)
                .putExtra("product_id", productId).putExtra("orientation", orientation).putExtra("page", page))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only 1 turns the screen to landscape; any other value, including a missing extra, leaves
        // the default.
        if (intent.getIntExtra("orientation", 0) == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        val pagesView = ListView(this)
        setContentView(pagesView)
        // Without the extra, product id 0 is sent.
        HttpTaskBuilder("/picturebook/product/pages")
            .addParam("productid", intent.getLongExtra("product_id", 0))
            .setLifecycleOwner(this)
            .setListener { task ->
                if (!task.result.success) {
                    // A failed answer shows a toast and leaves the list empty.
                    RendavelToastUtils.showToast(task.result.errorMessage())
                    return@setListener
                }
                // A missing "ent" or "pages" gives null, so the range below is empty and no page
                // is read; three pages give three texts.
                val pages = task.result.data.optJSONObject("ent")?.optJSONArray("pages")
                val texts = (0 until (pages?.length() ?: 0)).map { pages!!.optJSONObject(it).optString("text") }
                pagesView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, texts)
                // The page extra is taken as a list position, starting at 0 when absent.
                pagesView.setSelection(intent.getIntExtra("page", 0))
            }
            .execute()
    }
}
