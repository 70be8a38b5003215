/*
 * Lists lessons from the multiroom endpoint with an image header above the list. The header
 * ImageView is created in getViews, sized and attached in initViews, and filled or hidden in
 * onQueryFinish once the list reports back. The activity registers itself on the list in
 * registerListeners and unregisters in onDestroy.
 */
package com.obvalia.course.category

import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import cn.cydevex.data.list.IQueryList
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.course.R
import com.obvalia.course.category.adapter.CategoryLessonAdapter
import com.obvalia.course.databinding.ActivityCategoryDetailMultiClassBinding
import com.obvalia.course.list.OffPriceLessonList
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/course/activity/category/detail/multi")
class CategoryDetailMultiClassActivity : BaseBindingActivity<RendaVelViewModel, ActivityCategoryDetailMultiClassBinding>(),
        IQueryList.OnQueryFinishListener {

    companion object

    /**
     * Created in initData and shared by the adapter, the query view and the header logic.
     */
    private var lessonList: OffPriceLessonList? = null
    private var lessonAdapter: CategoryLessonAdapter? = null
    private var headerImage: ImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_category_detail_multi_class
    }

    override fun getViews() {
        headerImage = ImageView(this)
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.onEvent(this, "lesson_category_detail", "小班课分类点击")
        lessonList = OffPriceLessonList("/ugc/curriculum/multiroom")
        return true
    }

    /**
     * For a 1080-pixel-wide screen the header height is 1080 * 310 / 750 = 446 after integer
     * division. The header is added before setLoaderAdapter, and then refresh starts the first
     * query.
     */
    override fun initViews() {
        // header height keeps a 750:310 ratio to the screen width
        headerImage?.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.getScreenWidth(this) * 310 / 750)
        headerImage?.scaleType = ImageView.ScaleType.CENTER_CROP
        mBindingView.lessonQueryView.refreshableView?.addHeaderView(headerImage)

        lessonAdapter = CategoryLessonAdapter(this, lessonList, Channel.kCourseCategory)
        mBindingView.lessonQueryView.setLoadMoreOnLastItemVisible(true)
        mBindingView.lessonQueryView.setLoaderAdapter(lessonList, lessonAdapter)
        mBindingView.lessonQueryView.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        lessonList?.unregisterOnQueryFinishedListener(this)
    }

    /**
     * The header shows only after a successful query with data and a non-empty header URL; a
     * failed or empty query hides it even if an earlier one showed it.
     */
    override fun onQueryFinish(success: Boolean, hasData: Boolean, message: String?) {
        if (success && hasData) {
            if (!TextUtils.isEmpty(lessonList?.headerImageUrl())) {
                headerImage?.visibility = View.VISIBLE
                ImageLoadUtil.getImageLoader().displayImage(lessonList?.headerImageUrl(), headerImage)

            } else {
                headerImage?.visibility = View.GONE
            }
        } else {
            headerImage?.visibility = View.GONE
        }
    }

    override fun registerListeners() {
        lessonList?.registerOnQueryFinishListener(this)
    }
}
