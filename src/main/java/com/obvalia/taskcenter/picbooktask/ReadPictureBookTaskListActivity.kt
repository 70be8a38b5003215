/*
 * Shows the picture-book tasks in a paged list. One task list object feeds both the list view's
 * loader and the adapter, load-more fires when the last row shows, and a refresh loads the first
 * page. Each row shows the cover, title and read progress, and a tap opens the task's route.
 */
package com.obvalia.taskcenter.picbooktask

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.databinding.ActivityReadPictureBookTaskListBinding

/**
 * The teacher's picture-book reading tasks (home grid "picture-book tasks"): each book with its
 * reading progress; a tap opens the task's reading route.
 */
@Route(path = "/picbooktask/activity/list")
class ReadPictureBookTaskListActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityReadPictureBookTaskListBinding>() {

    /**
     * The same instance serves the loader and the adapter, so the loaded pages are what the rows
     * read.
     */
    private val taskList = PictureBookTaskList()

    override fun getLayoutResId(): Int = R.layout.a

    override fun initViews() {
        mBindingView.queryListView.setLoaderAdapter(taskList, TaskAdapter())
        mBindingView.queryListView.setLoadMoreOnLastItemVisible(true)
        mBindingView.queryListView.refresh()
    }

    private inner class TaskAdapter : BaseListAdapter<PictureBookTask>(this, taskList) {
        override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A row is inflated only when there is none to reuse.
            val view = convertView ?: LayoutInflater.from(mContext)
                .inflate(R.layout.picture_book_task_item, parent, false)
            val task = getItem(position) as PictureBookTask
            ImageLoadUtil.getImageLoader()
                .displayImage(task.cover, view.findViewById<ImageView>(R.id.picture_book_cover))
            view.findViewById<TextView>(R.id.picture_book_title).text = task.title
            view.findViewById<TextView>(R.id.picture_book_progress).text =
                getString(R.string.picture_book_task_read, task.readPages, task.totalPages)
            // Set on every bind, so a reused row opens the current task and not the one it showed
            // before.
            view.setOnClickListener {
                RouterConstants.openRoute(this@ReadPictureBookTaskListActivity, task.route)
            }
            return view
        }
    }
}
