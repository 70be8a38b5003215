/*
 * Binds a mixed list of purchase rows, group-buy or single purchases, into reused item views and
 * wires each row's taps to profile, appointment, classroom, call or detail screens. createView
 * inflates one of two layouts, looks up its child views once and stores them in a ViewHolder kept
 * in the view's tag. bindView then resets and fills that holder for one position and attaches
 * click listeners that capture the row's CoursePurchase. Each open row's deadline rows sit in a
 * per-bind list that is filled from OrderDeadlineOperation's cache or by a fetch. A
 * teacher-binding listener registered in init rewrites a purchase's memberInfo and asks the list
 * to refresh.
 */
package com.obvalia.course.buy

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.widget.XCEditSheet
import cn.ipalfish.im.chat.LocalIdCreator
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.country.model.Country
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.widgets.StatusView
import com.obvalia.course.R
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.base.GroupBuyInfo
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.course.buy.operation.OrderDeadlineOperation
import com.obvalia.course.buy.views.applyCourseTypeBadge
import com.obvalia.course.buy.views.bindPurchasedItem
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.interfaces.OnNoTeacherCourseCall
import com.obvalia.course.model.PurchaseItem
import com.obvalia.course.schedule.OfficialClassScheduleTableActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import com.obvalia.utils.TimeUtil

/**
 * Adapter for purchase rows; noTeacherCall receives the no-teacher and teacher-unavailable cases
 * from the action tap, and nothing happens in those cases when it is null.
 */
class MyPurchasedCourseAdapter(
    context: Context,
    channel: Channel?,
    list: BaseList<out PurchaseItem>,
    private val noTeacherCall: OnNoTeacherCourseCall?
) : BaseListAdapter2<MyPurchasedCourseAdapter.ViewHolder, PurchaseItem>(context, list) {
    /**
     * Each field is nullable and every use goes through a safe call, so a view id absent from the
     * inflated layout leaves its field null (findViewById returns null) and the bind steps for it
     * are skipped.
     */
    class ViewHolder(){
        var titleText: TextView? = null
        var countText: TextView? = null
        var lessonCountText: TextView? = null
        var statusText: TextView? = null
        var badgeText: TextView? = null
        var foldToggle: TextView? = null
        var timeText: TextView? = null
        var typeLabel: TextView? = null
        var actionText: TextView? = null
        var actionLayout: ViewGroup? = null
        var countryFlag: ImageView? = null
        var iconImage: ImageView? = null
        var avatarImage: ImageView? = null
        var statusView: StatusView? = null
        var actionButton: View? = null
        var clickArea: View? = null
        var secondaryView: View? = null
        var recyclerView: RecyclerView? = null
        var checkImage: ImageView? = null
        var headerView: View? = null
        var infoPanel: View? = null
    }

    /**
     * Receives the schedule option built for a one-to-one purchase whose teacher is not online;
     * the host sets it through scheduleTableCall.
     */
    interface OpenScheduleTableCall {
        fun openSchedule(option: OtherScheduleTableOption)
    }

    /**
     * A null channel becomes kUnKnown, so CourseDetailActivity.open always gets a non-null value.
     */
    private val channel: Channel = channel ?: Channel.kUnKnown
    /**
     * Read once at construction, so createView and bindView agree on the layout even if the style
     * changes later.
     */
    private val uiStyleEnabled: Boolean = UIStyleController.isStyleFive()
    /**
     * When unset, openTeacherSchedule builds its option and drops it, and the booking tap does
     * nothing.
     */
    var scheduleTableCall: OpenScheduleTableCall? = null

    /**
     * Runs as the last step of bindView, so its GONE wins over any visibility set earlier in that
     * bind, including the open fold state; it never turns views back on.
     */
    private fun hideInterStudentViews(holder: ViewHolder) {
        if (InterStudentHelper.isInterStudent()) {
            if (holder.infoPanel != null) {
                holder.infoPanel!!.visibility = View.GONE
            }
            if (holder.headerView != null) {
                holder.headerView!!.visibility = View.GONE
            }
            if (holder.secondaryView != null) {
                holder.secondaryView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Packs the course type, course id and sid into an option around the teacher info and hands it
     * to the host callback.
     */
    private fun openTeacherSchedule(courseType: CourseType, courseId: Long, sid: Long, info: MemberInfo) {
        val option = OtherScheduleTableOption(info)
        option.courseId = courseId
        option.sid = sid
        option.courseType = courseType
        scheduleTableCall?.openSchedule(option)
    }

    /**
     * Folded means an unselected checkImage and a hidden secondaryView that holds the deadline
     * list; open means selected and shown.
     */
    private fun updateFoldView(holder: ViewHolder, isFold: Boolean) {
        if (isFold) {
            holder.checkImage?.setSelected(false)
            holder.secondaryView?.setVisibility(GONE)
        } else {
            holder.checkImage?.setSelected(true)
            holder.secondaryView?.setVisibility(VISIBLE)
        }
    }

    /**
     * Fills one recycled holder for position i, so every view a row may change is set on each
     * branch to avoid showing another row's state; the clickArea listener and the inter-student
     * hiding apply to every item type.
     */
    override fun bindView(i: Int, viewHolder: ViewHolder?) {
        // Without a holder there is nothing to bind.
        val viewHolder = viewHolder ?: return

        // Group-buy rows are handed to bindPurchasedItem; purchase rows get the full binding
        // below; any other type only gets the default avatar.
        val item = getListItem(i)
        if (item.type == PurchaseItem.PurchaseType.kGroupBuy) {
            val groupBuyInfo = item.getObject() as GroupBuyInfo
            bindPurchasedItem(context, groupBuyInfo, channel, viewHolder)
        } else if (item.type == PurchaseItem.PurchaseType.kPurchase) {
            // Resets the per-row visibility first; later steps may turn the flag or badge back on
            // for this course.
            viewHolder.countText?.setVisibility(VISIBLE)
            viewHolder.lessonCountText?.setVisibility(VISIBLE)
            viewHolder.statusText?.setVisibility(VISIBLE)
            viewHolder.foldToggle?.setVisibility(VISIBLE)
            viewHolder.countryFlag?.setVisibility(GONE)
            viewHolder.badgeText?.setVisibility(GONE)
            val purchaseCourse = getListItem(i).getObject() as CoursePurchase
            viewHolder.titleText?.setText(purchaseCourse.course.name())
            // The sid as a string is the key into the deadline cache and the fetch.
            val sSid = purchaseCourse.sid().toString()
            // A fresh list and adapter each bind, so a reused RecyclerView never keeps the
            // deadline rows of the row it showed before.
            val data: ObservableArrayList<OrderDealine> = ObservableArrayList()
            viewHolder.recyclerView?.setLayoutManager(LinearLayoutManager(context))
            val deadlineAdapter = OrderDeadlineAdapter(context, data)
            viewHolder.recyclerView?.setAdapter(deadlineAdapter)


            // 折叠处理
            if (item.isFold) {
                updateFoldView(viewHolder, true)
            } else {
                // An open row shows cached deadlines when there are any; with no cache entry the
                // row still opens, with an empty list.
                val cache = OrderDeadlineOperation.deadlineCache.get(sSid)
                if (cache != null) {
                    data.clear()
                    data.addAll(cache)
                }
                updateFoldView(viewHolder, false)
            }

            // With uiStyleEnabled the toggle does nothing. Going from open to folded is purely
            // local. Going from folded to open always fetches, and only a non-null result opens
            // the row. A null result keeps it folded with the old rows left in data. The callback
            // updates the holder only while it still shows this bind.
            viewHolder.foldToggle?.setOnClickListener {
                if (uiStyleEnabled) {
                    return@setOnClickListener
                }

                if (!item.isFold) {
                    updateFoldView(viewHolder, true)
                    item.isFold = true
                    return@setOnClickListener
                }
                OrderDeadlineOperation.fetchDeadline(
                    context, sSid, purchaseCourse.courseId(), purchaseCourse.k12Grade()
                ) { list ->
                    val rebound = viewHolder.recyclerView != null && viewHolder.recyclerView?.adapter !== deadlineAdapter
                    if (list != null) {
                        data.clear()
                        data.addAll(list)
                        if (!rebound) updateFoldView(viewHolder, false)
                        item.isFold = false
                    } else {
                        if (!rebound) updateFoldView(viewHolder, true)
                        item.isFold = true
                    }
                }
            }
            // A count above 1 picks R.string.a0 and anything else R.string.Z, so a lesson count of
            // 3 uses a0 while 1 or 0 uses Z; the same split holds for the other counts below.
            if (purchaseCourse.courseType() == CourseType.kOrdinaryClass && purchaseCourse.courseClass() != null) {
                viewHolder.lessonCountText?.setVisibility(GONE)
                val lessonInfo = purchaseCourse.courseClass()
                if (lessonInfo.lessonCount() > 1) {
                    viewHolder.countText?.setText(context.getString(R.string.a0, lessonInfo.lessonCount()))
                } else {
                    viewHolder.countText?.setText(context.getString(R.string.Z, lessonInfo.lessonCount()))
                }
            } else if (purchaseCourse.courseType() == CourseType.kOfficialClass || purchaseCourse.courseType() == CourseType.kSingleClass) {
                // Official and single classes show both a class count and a total lesson count,
                // e.g. classCount 2 with totalLessonCount 1 yields u1 for classes and Z for
                // lessons.
                viewHolder.lessonCountText?.setVisibility(VISIBLE)
                if (purchaseCourse.classCount() > 1) {
                    viewHolder.lessonCountText?.setText(context.getString(R.string.u1, purchaseCourse.classCount()))
                } else {
                    viewHolder.lessonCountText?.setText(context.getString(R.string.t1, purchaseCourse.classCount()))
                }
                if (purchaseCourse.totalLessonCount() > 1) {
                    viewHolder.countText?.setText(context.getString(R.string.a0, purchaseCourse.totalLessonCount()))
                } else {
                    viewHolder.countText?.setText(context.getString(R.string.Z, purchaseCourse.totalLessonCount()))
                }
            } else {
                // Any other type shows only the remaining count from leftCount.
                viewHolder.lessonCountText?.setVisibility(GONE)
                viewHolder.countText?.setText(context.getString(R.string.B, purchaseCourse.leftCount()))
            }
            // Clears the previous row's avatar listener and status view before this course sets
            // its own.
            viewHolder.avatarImage?.setOnClickListener(null)
            viewHolder.statusView?.setVisibility(View.GONE)
            // Official classes always use a fixed drawable and get no avatar tap.
            if (purchaseCourse.courseType() == CourseType.kOfficialClass) {
                viewHolder.avatarImage?.setImageResource(R.drawable.B)
            } else if (purchaseCourse.courseType() == CourseType.kSingleClass || purchaseCourse.courseType() == CourseType.kOfficial) {
                // With a known teacher, single and official courses show the online status and a
                // round avatar; single classes with changes left get a choice sheet on tap, other
                // cases open the profile directly.
                if (purchaseCourse.memberInfo != null) {
                    viewHolder.statusView?.setVisibility(View.VISIBLE)
                    viewHolder.statusView?.setData(purchaseCourse.servicerStatus())
                    ImageLoadUtil.getImageLoader().displayCircleImage(purchaseCourse.memberInfo.getAvatarUrl(), viewHolder.avatarImage, R.mipmap.d)
                    viewHolder.avatarImage?.setOnClickListener {
                        if (purchaseCourse.courseType() == CourseType.kSingleClass) {
                            if (purchaseCourse.changeTeacherCount() > 0) {
                                // 0: view the teacher's profile, 1: pick another teacher
                                val items = ArrayList<XCEditSheet.Item>()
                                items.add(XCEditSheet.Item(0, context.getString(R.string.C1)))
                                items.add(XCEditSheet.Item(1, context.getString(R.string.B1)))
                                // The sheet's callback receives the chosen item's id; ids other
                                // than 0 and 1 do nothing.
                                XCEditSheet.show(context as Activity, null, items) { itemId ->
                                    if (itemId == 0) {
                                        val service: ProfileService? = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                                        service?.openProfile(context, purchaseCourse.memberInfo, true)
                                    } else if (itemId == 1) {
                                        UMAnalyticsHelper.onEvent(context, "my_course_buy", "官方课-点击更换老师")
                                        // requestNumber takes the next id from LocalIdCreator, so
                                        // each change request gets its own number.
                                        ARouter.getInstance().build("/junior_appointment/select/single/teacher")
                                            .withLong("courseId", purchaseCourse.courseId())
                                            .withLong("sid", purchaseCourse.sid())
                                            .withInt("stype", purchaseCourse.stype())
                                            .withInt("ctype", purchaseCourse.courseType().value())
                                            .withLong("requestNumber", LocalIdCreator.getInstance().nextId())
                                            .navigation()
                                    }
                                }
                            } else {
                                // Single classes with no changes left go straight to the profile,
                                // with the same third argument as the sheet's profile choice.
                                val service: ProfileService? = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                                service?.openProfile(context, purchaseCourse.memberInfo, true)
                            }
                        } else {
                            // Official courses open the profile through the two-argument overload,
                            // unlike the single-class paths.
                            val service: ProfileService? = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                            service?.openProfile(context, purchaseCourse.memberInfo)
                        }
                    }
                } else {
                    // With no teacher yet, a single class with changes left lets the avatar open
                    // appointment booking without a teacher id or profile.
                    viewHolder.avatarImage?.setImageResource(R.drawable.C)
                    if (purchaseCourse.courseType() == CourseType.kSingleClass && purchaseCourse.changeTeacherCount() > 0) {
                        viewHolder.avatarImage?.setOnClickListener(View.OnClickListener { v: View? -> openAppointmentPage(false, purchaseCourse) })
                    }
                }
            } else {
                // Avatar source order: the teacher's avatar, else the first course avatar
                // thumbnail, else the course cover; e.g. no teacher and an empty avatars list
                // falls to cover.url.
                val imgUrl: String
                if (purchaseCourse.memberInfo != null) {
                    imgUrl = purchaseCourse.memberInfo.getAvatarUrl()
                    viewHolder.statusView?.setVisibility(View.VISIBLE)
                    viewHolder.statusView?.setData(purchaseCourse.servicerStatus())
                    viewHolder.avatarImage?.setOnClickListener {
                        val service: ProfileService? = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
                        service?.openProfile(context, purchaseCourse.memberInfo)
                    }
                } else {
                    imgUrl =
                        if (purchaseCourse.course.avatars.size > 0) purchaseCourse.course.avatars[0].thumbnailUrl
                        else purchaseCourse.course.cover.url
                }
                ImageLoadUtil.getImageLoader().displayCircleImage(imgUrl, viewHolder.avatarImage, R.mipmap.d)
            }
            // Since badge and flag were both hidden above, at most one of them appears: the badge
            // wins for a single class with changes left.
            if (purchaseCourse.courseType() == CourseType.kSingleClass && purchaseCourse.changeTeacherCount() > 0) {
                viewHolder.badgeText?.setVisibility(View.VISIBLE)
            } else if (purchaseCourse.memberInfo != null
                && !TextUtils.isEmpty(
                    purchaseCourse.memberInfo.countryCode()
                )
            ) {
                // The flag shows only when the country code resolves to a country with a non-empty
                // flag URL; otherwise it stays hidden.
                val country: Country? = CountryDataManager.getInstance()
                    .getCountry(purchaseCourse.memberInfo.countryCode())
                if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                    viewHolder.countryFlag?.setVisibility(View.VISIBLE)
                    ImageLoadUtil.getImageLoader().displayImage(country.countryFlagUrl(), viewHolder.countryFlag)
                }
            }
            // eventId and eventLabel are read when the tap happens, not at bind time; the
            // analytics event is sent only when eventId is non-empty.
            viewHolder.actionButton?.setOnClickListener(View.OnClickListener { view: View? ->
                if (!TextUtils.isEmpty(eventId)) {
                    UMAnalyticsHelper.onEvent(context, eventId, eventLabel)
                }
                // A course marked fixedForBid only shows its message and goes nowhere.
                if (purchaseCourse.fixedForBid) {
                    RendavelToastUtils.showToast(purchaseCourse.fixedForBidMessage())
                    return@OnClickListener
                } else if (!TextUtils.isEmpty(purchaseCourse.jumproute)) {
                    // A non-empty jumproute takes priority over the course detail page.
                    val param = Param()
                    RouterConstants.openRoute(context as Activity, purchaseCourse.jumproute, param)
                } else if (purchaseCourse.courseType() != CourseType.kSingleClass) {
                    // A single class with no route does nothing here; the last argument tells the
                    // detail page whether the host is MyConcernedCourseActivity.
                    CourseDetailActivity.open(context, purchaseCourse.course, channel, context is MyConcernedCourseActivity
                    )
                }
            })
            // Sets the type badge on every purchase bind, whatever the flag below.
            applyCourseTypeBadge(context, viewHolder.typeLabel, purchaseCourse.courseType())
            // Only in that style is the expiry line and the fold toggle's visibility decided by
            // expireTime; in the other style the toggle stays visible from the reset above.
            if (uiStyleEnabled) {
                // An expireTime of 0 shows R.string.y instead of a date and hides the fold toggle.
                if (purchaseCourse.expireTime() == 0L) {
                    viewHolder.timeText?.setText(context.getString(R.string.y))
                    viewHolder.foldToggle?.setVisibility(GONE)
                    viewHolder.timeText?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                } else {
                    viewHolder.foldToggle?.setVisibility(VISIBLE)
                    viewHolder.timeText?.setText(
                        TimeUtil.formatTime(
                            purchaseCourse.expireTime()
                        )
                    )
                    viewHolder.timeText?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                }
            }
            // Checked in order, so an expired course with leftCount 0 shows R.string.q, and the
            // closed text x covers both kClosed and any course with no lessons left.
            if (purchaseCourse.flag() == CoursePurchase.Flag.kExpired) {
                viewHolder.actionLayout?.setVisibility(GONE)
                viewHolder.statusText?.setVisibility(VISIBLE)
                viewHolder.titleText?.setTextColor(ResourcesUtils.getColor(context, R.color.k))
                viewHolder.countText?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                viewHolder.statusText?.setText(context.getString(R.string.q))
            } else if (purchaseCourse.flag() == CoursePurchase.Flag.kRefunded) {
                viewHolder.actionLayout?.setVisibility(GONE)
                viewHolder.statusText?.setVisibility(VISIBLE)
                viewHolder.titleText?.setTextColor(ResourcesUtils.getColor(context, R.color.k))
                viewHolder.countText?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                viewHolder.statusText?.setText(context.getString(R.string.A))
            } else if (purchaseCourse.flag() == CoursePurchase.Flag.kClosed || purchaseCourse.leftCount() == 0) {
                viewHolder.actionLayout?.setVisibility(GONE)
                viewHolder.statusText?.setVisibility(VISIBLE)
                viewHolder.titleText?.setTextColor(ResourcesUtils.getColor(context, R.color.k))
                viewHolder.countText?.setTextColor(ResourcesUtils.getColor(context, R.color.l))
                viewHolder.statusText?.setText(context.getString(R.string.x))
            } else {
                // Only active courses keep the action layout; its look depends on course type and,
                // for official and ordinary ones, on the teacher's online status.
                viewHolder.actionLayout?.setVisibility(VISIBLE)
                viewHolder.statusText?.setVisibility(GONE)
                // Official and single classes always use the booking look and text u2.
                if (purchaseCourse.courseType() == CourseType.kOfficialClass || purchaseCourse.courseType() == CourseType.kSingleClass) {
                    if (uiStyleEnabled) {
                        viewHolder.actionLayout?.setBackgroundResource(R.drawable.f)
                        viewHolder.actionText?.setTextColor(
                            ResourcesUtils.getColor(
                                context,
                                R.color.f
                            )
                        )
                        viewHolder.iconImage?.setImageResource(R.drawable.p)
                    } else {
                        viewHolder.actionLayout?.setBackgroundResource(R.drawable.A)
                        viewHolder.actionText?.setTextColor(
                            ResourcesUtils.getColor(
                                context,
                                R.color.g
                            )
                        )
                        viewHolder.iconImage?.setImageResource(R.drawable.G)
                    }
                    viewHolder.actionText?.setText(context.getString(R.string.u2))
                } else if (purchaseCourse.courseType() == CourseType.kOrdinaryClass) {
                    if (uiStyleEnabled) {
                        viewHolder.actionLayout?.setBackgroundResource(R.drawable.e)
                    } else {
                        viewHolder.actionLayout?.setBackgroundResource(R.drawable.a)
                    }
                    viewHolder.iconImage?.setImageResource(R.drawable.r)
                    viewHolder.actionText?.setText(context.getString(R.string.w1))
                    viewHolder.actionText?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
                } else if (purchaseCourse.courseType() == CourseType.kOfficial || purchaseCourse.courseType() == CourseType.kOrdinary) {
                    // An online teacher gets the call look and text U2; otherwise the booking look
                    // and text u2, the same as for classes.
                    if (purchaseCourse.servicerStatus() == ServicerStatus.kOnline) {
                        if (uiStyleEnabled) {
                            viewHolder.actionLayout?.setBackgroundResource(R.drawable.e)
                        } else {
                            viewHolder.actionLayout?.setBackgroundResource(R.drawable.a)
                        }
                        viewHolder.iconImage?.setImageResource(R.drawable.r)
                        viewHolder.actionText?.setText(context.getString(R.string.U2))
                        viewHolder.actionText?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
                    } else {
                        if (uiStyleEnabled) {
                            viewHolder.actionLayout?.setBackgroundResource(R.drawable.f)
                            viewHolder.actionText?.setTextColor(
                                ResourcesUtils.getColor(
                                    context,
                                    R.color.f
                                )
                            )
                            viewHolder.iconImage?.setImageResource(R.drawable.p)
                        } else {
                            viewHolder.actionLayout?.setBackgroundResource(R.drawable.A)
                            viewHolder.actionText?.setTextColor(
                                ResourcesUtils.getColor(
                                    context,
                                    R.color.g
                                )
                            )
                            viewHolder.iconImage?.setImageResource(R.drawable.G)
                        }
                        viewHolder.actionText?.setText(context.getString(R.string.u2))
                    }
                } else {
                    // Other course types have no action; clickArea then does nothing since it
                    // checks visibility.
                    viewHolder.actionLayout?.setVisibility(GONE)
                }
                // The active colours replace any colours a prior inactive bind set on this reused
                // holder.
                viewHolder.titleText?.setTextColor(ResourcesUtils.getColor(context, R.color.i))
                viewHolder.countText?.setTextColor(ResourcesUtils.getColor(context, R.color.h))
                // The action tap goes by type: official class to its schedule table from index 0,
                // single class to booking with the teacher, ordinary class to the classroom, and
                // the other types to booking or calling.
                viewHolder.actionLayout?.setOnClickListener {
                    if (purchaseCourse.courseType() == CourseType.kOfficialClass) {
                        OfficialClassScheduleTableActivity.open(
                            context,
                            purchaseCourse.course,
                            0
                        )
                        UMAnalyticsHelper.onEvent(
                            context,
                            "Book_Mini_Class",
                            "绘本小班课预约点击"
                        )
                    } else if (purchaseCourse.courseType() == CourseType.kSingleClass) {
                        openAppointmentPage(true, purchaseCourse)
                    } else if (purchaseCourse.courseType() == CourseType.kOrdinaryClass) {
                        // An ordinary class with no class data falls back to the actionButton path
                        // (toast, route or detail).
                        if (purchaseCourse.courseClass() != null) {
                            val param = Param()
                            param.put("lessonId", purchaseCourse.lessonId())
                            param.put("courseType", purchaseCourse.courseType().value())
                            RouterConstants.openRoute(
                                context as Activity,
                                "/classroom/service/classroom/builder",
                                param
                            )
                        } else {
                            viewHolder.actionButton?.performClick()
                        }
                    } else {
                        // A teacher who is not online leads to the schedule option callback and
                        // stops; the call steps below run only for an online teacher.
                        if (purchaseCourse.servicerStatus() != ServicerStatus.kOnline) {
                            // 一对一
                            UMAnalyticsHelper.onEvent(
                                context,
                                "my_course_buy",
                                "一对一预约按钮点击"
                            )
                            openTeacherSchedule(
                                purchaseCourse.courseType(),
                                purchaseCourse.courseId(),
                                purchaseCourse.sid(),
                                purchaseCourse.memberInfo
                            )
                            return@setOnClickListener
                        }
                        UMAnalyticsHelper.onEvent(context, "my_course_buy", "点击呼叫")
                        val list = noTeacherCall
                        // Order matters: a missing teacher is reported before checking
                        // availability, and a teacher who is present but unavailable goes to the
                        // callback before the call route is tried.
                        if (purchaseCourse.memberInfo == null && list != null) {
                            list.onNoTeacher(purchaseCourse)
                        } else if (purchaseCourse.isTeacherUnavailable()
                            && noTeacherCall != null
                        ) {
                            noTeacherCall.onTeacherUnavailable(
                                purchaseCourse
                            )
                        } else if (purchaseCourse.memberInfo != null) {
                            val param = Param()
                            param.put(
                                "profile",
                                ServicerProfile(
                                    purchaseCourse.memberInfo
                                )
                            )
                            param.put("purchase", purchaseCourse)
                            RouterConstants.openRoute(
                                context as Activity,
                                "/freetalk/service/call/course",
                                param
                            )
                        } else {
                            // Reached only when there is no teacher and noTeacherCall is null, so
                            // the tap falls back to the actionButton path.
                            viewHolder.actionButton?.performClick()
                        }
                    }
                }
            }
        } else {
            // Item types other than group buy and purchase only get the default avatar.
            viewHolder.avatarImage?.setImageResource(R.drawable.C)
        }
        // Tapping the row repeats the action tap, but only while the action layout is visible;
        // expired, refunded, closed and action-less rows ignore it.
        viewHolder.clickArea?.setOnClickListener(View.OnClickListener {
            if (viewHolder.actionLayout?.getVisibility() == View.VISIBLE) {
                viewHolder.actionLayout?.performClick()
            }
        })
        // Must stay the last step, see hideInterStudentViews.
        hideInterStudentViews(viewHolder)
    }

    /**
     * The position is not used; the layout depends only on uiStyleEnabled, and the holder stored
     * in the view's tag is the one later passed to bindView.
     */
    override fun createView(i: Int, viewGroup: ViewGroup): View {
        val viewHolder = ViewHolder()
        // n0 for the styled look and m0 otherwise; both are read through the same view ids.
        val view = if (uiStyleEnabled) { LayoutInflater.from(context).inflate(R.layout.n0, viewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.m0, viewGroup, false)
        }
        viewHolder.titleText = view.findViewById(R.id.n1)
        viewHolder.countText = view.findViewById(R.id.m2)
        viewHolder.lessonCountText = view.findViewById(R.id.N1)
        viewHolder.foldToggle = view.findViewById(R.id.A1)
        viewHolder.timeText = view.findViewById(R.id.z1)
        viewHolder.statusText = view.findViewById(R.id.C1)
        viewHolder.typeLabel = view.findViewById(R.id.X1)
        viewHolder.badgeText = view.findViewById(R.id.f1)
        viewHolder.actionText = view.findViewById(R.id.Z0)
        viewHolder.actionLayout = view.findViewById(R.id.W2)
        viewHolder.countryFlag = view.findViewById(R.id.L)
        viewHolder.iconImage = view.findViewById(R.id.E)
        viewHolder.avatarImage = view.findViewById(R.id.w0)
        viewHolder.statusView = view.findViewById(R.id.O0)
        viewHolder.actionButton = view.findViewById(R.id.M0)
        viewHolder.clickArea = view.findViewById(R.id.n)
        viewHolder.secondaryView = view.findViewById(R.id.j0)
        viewHolder.recyclerView = view.findViewById(R.id.N0)
        viewHolder.checkImage = view.findViewById(R.id.c0)
        viewHolder.headerView = view.findViewById(R.id.h0)
        viewHolder.infoPanel = view.findViewById(R.id.o3)
        // The tag is how the holder reaches later binds of this recycled view.
        view.tag = viewHolder
        return view
    }

    /**
     * Builds the booking route's parameters from the purchase; isTeacher decides whether a teacher
     * id and profile are added, false from the avatar tap of a teacher-less single class and true
     * from the action tap.
     */
    private fun openAppointmentPage(isTeacher: Boolean, purchaseCourse: CoursePurchase) {
        val param = Param()
        param.put("k12grade", purchaseCourse.k12Grade())
        param.put("subids", purchaseCourse.subIds().toString())
        param.put("kid", purchaseCourse.courseId())
        param.put("sid", purchaseCourse.sid())
        param.put("stype", purchaseCourse.stype())
        param.put("ctype", purchaseCourse.courseType().value())
        // ServicerProfile is built from memberInfo only on this path.
        if (isTeacher) {
            param.put("teaid", purchaseCourse.teacherId())
            param.put("profile", ServicerProfile(purchaseCourse.memberInfo))
        }
        param.put("coursename", purchaseCourse.course.name())
        param.put("totallesson", purchaseCourse.totalLessonCount())
        param.put("leftlesson", purchaseCourse.leftCount())
        // The method value is fixed for every call from this adapter.
        param.put("method", "fixedCourseAppointment")
        RouterConstants.openRoute(
            context as Activity,
            "/junior_appointment/service/appointment/course",
            param
        )
    }

    /**
     * Registers this adapter as the listener key with the teacher-binding service, when the router
     * finds one; without a service no updates arrive.
     */
    init {
        val service: AppointmentTeacherBindService? = ARouter.getInstance()
            .build("/junior_appointment/service/teacher/binder")
            .navigation() as? AppointmentTeacherBindService
        // On a binding change the list is scanned for the purchase whose course id equals kid; the
        // third argument is not used.
        service?.addBindTeacherChangeListener(this) { kid, memberInfo, _ ->
            val length = this@MyPurchasedCourseAdapter.list.itemCount()
            // Group-buy rows are skipped, since only CoursePurchase holds memberInfo here.
            for (index in 0 until length) {
                val item = this@MyPurchasedCourseAdapter.list.itemAt(index)
                if (item.type == PurchaseItem.PurchaseType.kPurchase) {
                    val purchaseCourse = item.getObject() as CoursePurchase
                    // Only the first match is updated; another purchase with the same course id
                    // keeps its old teacher.
                    if (purchaseCourse.courseId() == kid) {
                        purchaseCourse.memberInfo = memberInfo
                        notifyListUpdate()
                        // The refresh runs once, right after the match, and the scan stops there.
                        return@addBindTeacherChangeListener
                    }
                }
            }
        }
    }
}
