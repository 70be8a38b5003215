/*
 * Binds each TalkedStudent row: a count label driven by CountInfo, profile fields when userInfo is
 * present, or a reset of those same views when it is null, since holders are recycled. It also
 * wires listeners that open the lesson record route, the price page (request code 1000), the
 * remind screen (request code 1001) or a profile service resolved through ARouter. A long-press
 * sheet cancels the special price and, on success, edits the UserInfo in place before redrawing
 * every row. The constructor callback runs only after an adjust-level web page is opened, and
 * divider margins depend on whether the row is last.
 */
package com.rendavel.teacher.students

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCEditSheet
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.R
import com.rendavel.teacher.databinding.ViewItemTalkedStudentInfoBinding
import com.rendavel.teacher.operation.PriceOperation
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.PriceType
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * 老师的学生列表适配器
 * @property callback 点击事件 参数为当前点击的position
 */
class TalkedStudentListAdapter(
    context: Context?,
    list: ObservableArrayList<TalkedStudent>,
    private val callback: ((position: Int) -> Unit)
) :
    MultiTypeAdapter<TalkedStudent>(context, list) {

    companion object {
        /**
         * The only view type registered in this class, so every row uses the same layout.
         */
        const val viewTypeNormal = 0
    }

    init {
        addItemType(viewTypeNormal, R.layout.n)
    }

    /**
     * Re-runs for every recycled holder, so every view touched for one row must be set again for
     * the next, and listeners are replaced on each bind.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding?>,
        position: Int,
        itemViewType: Int
    ): Boolean {
        val vdb = holder.binding
        val userInfo = items[position].userInfo
        val countInfo = items[position].countInfo
        // A binding of any other class is left untouched, but true is still returned.
        if (vdb is ViewItemTalkedStudentInfoBinding) {
            vdb.tvCount.apply {
                // Only visibility depends on show; the text below is set either way.
                visibility = if (countInfo.show) View.VISIBLE else View.GONE

                // Resource t0 is used only for counts above 1: a count of 3 uses t0 with 3, while
                // 1 or 0 use s0 with that number.
                val text = context.getString(
                    if (countInfo.count > 1) R.string.t0 else R.string.s0,
                    countInfo.count
                )
                setText(text)
            }

            // The let block runs for a non-null userInfo; the run block after ?: resets the same
            // views for a null one.
            userInfo?.let {

                vdb.layoutOperation.visibility = View.VISIBLE
                ImageLoadUtil.getImageLoader().displayCircleImage(it.avatarUrl, vdb.ivAvatar, R.mipmap.a)
                vdb.tvName.text = it.displayName

                // A price of 30 gives "￥30/" followed by the R.string.m text.
                vdb.tvPrice.text = "￥" + it.price + "/" + context?.getString(R.string.m)

                // The color is set in both branches, so a recycled row never keeps the color of a
                // special-price row.
                if (it.priceType == PriceType.kSpecPrice) {
                    vdb.tvPrice.setTextColor(ResourcesUtils.getColor(context, R.color.q))
                } else {
                    vdb.tvPrice.setTextColor(ResourcesUtils.getColor(context, R.color.w))
                }

                when {
                    // Three cases: a positive count is formatted into R.string.x, exactly 0 uses
                    // R.string.z, and negative values use R.string.y.
                    it.lessonCount > 0 -> {
                        vdb.tvLessonCount.text = context?.getString(R.string.x, it.lessonCount)
                    }
                    it.lessonCount == 0 -> {
                        vdb.tvLessonCount.text = context?.getString(R.string.z)
                    }
                    else -> {
                        vdb.tvLessonCount.text = context?.getString(R.string.y)
                    }
                }

                // lastTalkTime is multiplied by 1000 before formatting, e.g. 90 becomes 90000; a
                // value of 0 or less uses R.string.C instead.
                if (it.lastTalkTime > 0) {
                    vdb.tvLastTalkTime.text =
                        context?.getString(
                            R.string.B,
                            TimeUtil.formatTime(it.lastTalkTime * 1000, "MM-dd HH:mm")
                        )
                } else {
                    vdb.tvLastTalkTime.setText(R.string.C)
                }

                if (it.hasBadge()) {
                    vdb.ivBadge.visibility = View.VISIBLE
                } else {
                    vdb.ivBadge.visibility = View.GONE
                }

                if (it.hasExtraEntry()) {
                    vdb.layoutExtraEntry.visibility = View.VISIBLE
                } else {
                    vdb.layoutExtraEntry.visibility = View.GONE
                }

                val classInfo = it.classInfo
                // Visibility is set before the null check so a row without class info hides this
                // layout.
                vdb.layoutClassInfo.visibility = if (classInfo == null) View.GONE else View.VISIBLE
                classInfo?.let { courseLevel ->
                    vdb.tvClassInfo.text = if (KidDefinition.categoryOf(courseLevel.courseType) == 5) {
                        courseLevel.levelName + "-" + courseLevel.unitName + " " + courseLevel.lessonName
                    } else {
                        context?.getString(
                            R.string.A,
                            courseLevel.levelName,
                            courseLevel.unitName,
                            courseLevel.lessonName
                        )
                    }

                    // With an empty adjustLevelUrl nothing opens and callback is not invoked, but
                    // the click is still tracked.
                    vdb.tvAdjustLevel.setOnClickListener { v ->
                        if (!TextUtils.isEmpty(it.adjustLevelUrl)) {
                            // as? yields null when the context is not an Activity, and that null
                            // is passed to openWebUrl.
                            val activity = context as? Activity
                            RouterConstants.openWebUrl(activity, it.adjustLevelUrl, Param())
                            callback.invoke(position)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
                // Makes this let return non-null; otherwise a null result from classInfo?.let
                // would also trigger the reset branch for a student who is present.
                Unit
            } ?: run {
                // Clears everything the let branch sets so a recycled holder shows no data from an
                // earlier student.
                ImageLoadUtil.getImageLoader().displayLocalImage(R.mipmap.a, vdb.ivAvatar)
                vdb.tvName.text = ""
                vdb.tvPrice.text = ""
                vdb.tvLastTalkTime.text = ""
                vdb.tvLessonCount.text = ""
                vdb.layoutOperation.visibility = View.GONE
                vdb.ivBadge.visibility = View.GONE
                vdb.layoutExtraEntry.visibility = View.GONE
                vdb.layoutClassInfo.visibility = View.GONE
            }

            // For a null userInfo only tracking happens; if the service is not a ProfileService
            // the as? cast skips opening silently.
            vdb.layoutProfile.setOnClickListener { v ->
                if (userInfo != null) {
                    val service = ARouter.getInstance().build("/app_common/service/profile").navigation()
                    (service as? ProfileService)?.openProfile(
                        this@TalkedStudentListAdapter.context,
                        userInfo
                    )
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // One listener is shared by four views and chooses its action by the clicked view's
            // id.
            val itemClick = View.OnClickListener { v ->
                when (v.id) {
                    // Needs both a non-null userInfo and an Activity context; otherwise the click
                    // does nothing beyond tracking.
                    R.id.c0 -> {
                        userInfo?.let {
                            UMAnalyticsHelper.reportEvent(
                                "MyStudentPage",
                                "点击上课记录"
                            )
                            var routerUrl = "/course/record?user_id=" + it.id

                            if (context is Activity) {
                                RouterConstants.openRoute(
                                    context as Activity,
                                    routerUrl,
                                    Param()
                                )
                            }
                        }
                    }
                    // Request code 1000 lets the hosting Activity recognise the result of the
                    // price page.
                    R.id.b0, R.id.q -> {
                        UMAnalyticsHelper.reportEvent(
                            "MyStudentPage",
                            "修改专属价按钮点击"
                        )
                        val param = Param()
                        param.put("requestCode", 1000)
                        param.put("member_info", userInfo)
                        RouterConstants.openRoute(
                            context as Activity,
                            "/my/activity/standard/price",
                            param
                        )
                    }
                    // Request code 1001 marks the result of the remind screen.
                    R.id.d0 -> {
                        RemindStudentActivity.open(
                            context as Activity,
                            userInfo,
                            1001
                        )
                    }
                    else -> {}
                }

                // Runs after every branch, including ids that match no case.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            vdb.layoutItem.setOnClickListener(itemClick)
            vdb.tvPrice.setOnClickListener(itemClick)
            vdb.layoutOperation.setOnClickListener(itemClick)
            vdb.layoutExtraEntry.setOnClickListener(itemClick)

            // The sheet offers a single entry with id 1, so which equals 1 only when that entry is
            // chosen.
            val longClick = View.OnLongClickListener { view ->
                val items: ArrayList<XCEditSheet.Item> = ArrayList()
                var item = XCEditSheet.Item(1, context?.getString(R.string.p))

                items.add(item)
                XCEditSheet.show(
                    context as Activity,
                    null,
                    items
                ) { which ->
                    if (1 == which && userInfo != null) {
                        UMAnalyticsHelper.onEvent(
                            this@TalkedStudentListAdapter.context,
                            "MyStudentPage",
                            "取消专属价格点击"
                        )

                        // On success the UserInfo object in the list is changed in place: its
                        // price type becomes kAssignPrice and its price becomes the account's own
                        // price. notifyDataSetChanged then rebinds every row, so this row falls
                        // into the non-special color branch.
                        PriceOperation.cancelSpecPrice(context, userInfo!!.id, object : PriceOperation.OnSetPriceResult {
                            override fun onSuccess() {
                                userInfo.setPriceType(PriceType.kAssignPrice)
                                val selfProfile: ServerAccountProfile = ServerAccountProfile.getInstance()
                                userInfo.setPrice(selfProfile.price)
                                notifyDataSetChanged()
                            }

                            // The failure message is shown as given.
                            override fun onFailure(msg: String) {
                                RendavelToastUtils.showToast(msg)
                            }
                        })
                    }
                }

                // Returning true consumes the long press, so the click listener on the same view
                // does not fire afterwards.
                true
            }

            vdb.layoutItem.setOnLongClickListener(longClick)
            vdb.tvPrice.setOnLongClickListener(longClick)
            vdb.layoutProfile.setOnLongClickListener(longClick)


            val view = vdb.divider
            // The existing params are reused only when they are MarginLayoutParams; otherwise a
            // new MATCH_PARENT by 1 pixel set is created.
            val layoutParams =
                if (view.layoutParams is ViewGroup.MarginLayoutParams)
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)
                else
                    null

            val marginLayoutParams =
                layoutParams ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)


            // The last row's divider spans the full width; every other row is inset 15 dp on both
            // sides, set explicitly because a recycled holder may carry either margin.
            if (position == itemCount - 1) {
                marginLayoutParams.setMargins(
                    0,
                    0,
                    0,
                    0
                )

            } else {
                marginLayoutParams.setMargins(
                    AndroidPlatformUtil.dpToPx(15.0f, context),
                    0,
                    AndroidPlatformUtil.dpToPx(15.0f, context),
                    0
                )
            }

            // Assigning layoutParams again makes the margin change take effect on the view.
            view.layoutParams = marginLayoutParams
        }

        // Reported as handled for every row, whatever the binding class.
        return true
    }
}
