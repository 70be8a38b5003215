/*
 * Binds each Appointment in an observable list to one row layout, showing its start time, status
 * icon, tags, people, title, counts, notes and action buttons. Which parts appear depends on the
 * appointment type (live cast or schedule), the schedule's reserve type, whether a course purchase
 * exists, and the build flavour. onBindItem first hides every optional view, then turns on only
 * what the current item needs and wires click handlers that report analytics and open routes, web
 * pages, dialogs or a video player. Cancel actions pass through showHighWillAlert or a one-item
 * sheet and end in cancelReservation. The notes fold state is kept per lessonId in foldMessageSet,
 * so it survives rebinding.
 */
package com.obvalia.teacher.appointment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Layout
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ui.widget.XCEditSheet
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.mdeia.VideoActionManager
import com.obvalia.baselogic.mdeia.VideoActionObserver
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.dialog.NormDialogueDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListBinding
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Registers a single item type, 0, for every row. onBindItem only fills rows whose binding is
 * ViewItemAppointmentListBinding, and it returns true in every case, including the early exits of
 * the live-cast branch.
 */
@SuppressLint("SetTextI18n")
class AppointmentListPackItemAdapter(mContext: Context, lists: ObservableArrayList<Appointment>) :
    MultiTypeAdapter<Appointment>(mContext, lists) {

    /**
     * Kept as a property so the click lambdas and helper methods can reach the constructor's
     * context. Several of those paths cast it to Activity, so it must be one, or the hard casts
     * throw ClassCastException when clicked.
     */
    private val context = mContext
    /**
     * Resolved once in init through the router. It stays null when the lookup returns nothing or
     * an object of another type, and the avatar clicks then do nothing through the safe call.
     */
    private var profileService: ProfileService? = null
    /**
     * Holds the lessonIds of rows whose notes the user folded. Rows sharing a lessonId (for
     * example several with lessonId 0) share one fold state. The set is only read and written from
     * the notes toggle handlers.
     */
    private val foldMessageSet: MutableSet<Long> by lazy {
        mutableSetOf()
    }

    companion object {}

    init {
        profileService = ARouter.getInstance().build("/app_common/service/profile")
            .navigation() as? ProfileService
        // Item type 0 maps to the appointment row layout, and onBindItem ignores viewType.
        addItemType(0, R.layout.view_item_appointment_list)
    }

    /**
     * Logs the cancel event, then picks a cancel flow by reserve type. The caller must pass a
     * context that is an Activity, because both branches cast it for navigation with a request
     * code.
     */
    private fun cancelReservation(schedule: Schedule) {
        UMAnalyticsHelper.reportEvent(
            context,
            "my_reserve", "...内点击取消预约"
        )

        // Official and single classes use the native cancel screen, with request code 1003. The
        // stamp, the numeric reserve type and the fixed-cost flag are passed as extras.
        if (schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kSingleClass) {
            val isHavefixedcost = schedule.isHaveFixedCost

            ARouter.getInstance()
                .build("/teacher_appointment/office/cancel")
                .withLong("stamp", schedule.stamp)
                .withInt("schedule", schedule.reserveType.value())
                .withBoolean("isHavefixedcost", isHavefixedcost)
                .navigation(context as Activity, 1003)
        } else {
            // Every other reserve type opens a web cancel page whose path is built from serviceId,
            // studentId and stamp. It carries requestcode=1000 as a query parameter instead of an
            // Activity request code.
            RouterConstants.openWebUrl(
                context as Activity,
                "/reserve/cancel/freetalk/${schedule.serviceId}/${schedule.studentId}/${schedule.stamp}?requestcode=1000"
            )
        }
    }

    /**
     * Applies one of two visual states. When folded is true, t is shown, s is hidden and the notes
     * are capped at 3 lines. When folded is false, the reverse views are used and the line limit
     * is lifted to Int.MAX_VALUE.
     */
    private fun setNotesFolded(binding: ViewItemAppointmentListBinding, folded: Boolean) {
        binding.t.visibility = if (folded) View.VISIBLE else View.GONE
        binding.s.visibility = if (folded) View.GONE else View.VISIBLE;
        binding.p.maxLines = if (folded) 3 else Int.MAX_VALUE;
    }

    private fun getFoldedIds() = foldMessageSet

    // Only offer fold/unfold when the notes text is actually ellipsized
    private fun setupNotesFold(dataBinding: ViewDataBinding, schedule: Schedule) {
        val binding = dataBinding as ViewItemAppointmentListBinding
        // The layout is only available after the TextView has been measured. That is why
        // onBindItem calls this method through post(). If the layout is still null, no toggle is
        // set up, and t and s stay hidden as onBindItem left them.
        val layout: Layout? = binding.p.layout
        // The check looks at the last visible line under the 3-line cap set in onBindItem. Text
        // that fits in 3 lines has an ellipsis count of 0 and gets no fold controls.
        if (layout != null && layout.getEllipsisCount(layout.lineCount - 1) > 0) {
            // Lessons not in the set open unfolded. For example, a lessonId never folded gives
            // contains(...) == false, so maxLines becomes unlimited and s is shown.
            setNotesFolded(binding, getFoldedIds().contains(schedule.lessonId))
            binding.t.setOnClickListener {
                UMAnalyticsHelper.reportEvent(
                    context,
                    "appointment_list", "more_notes"
                )
                // Removing the id means a later rebind of this row restores the unfolded state.
                if (getFoldedIds().contains(schedule.lessonId)) {
                    getFoldedIds().remove(schedule.lessonId)
                }
                setNotesFolded(dataBinding, false)
            }
            binding.s.setOnClickListener {
                UMAnalyticsHelper.reportEvent(
                    context,
                    "appointment_list", "fold_nots"
                )
                // Recording the id keeps the row folded when it is rebound or scrolled back into
                // view.
                getFoldedIds().add(schedule.lessonId)
                setNotesFolded(dataBinding, true)
            }
        }
    }

    /**
     * A confirm dialog shown before cancelling a schedule flagged high-will or high-intent.
     * Confirm dismisses the dialog, then runs cancelReservation with the same schedule. The cancel
     * handler is empty.
     */
    private fun showHighWillAlert(b: Schedule) {
        NormDialogueDialog.Builder(context as Activity)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setTitle(context.getString(R.string.high_will_title))
            .setMessage(context.getString(R.string.high_will_content))
            .setConfirm(context.getString(R.string.high_will_confirm))
            .setCancel(context.getString(R.string.high_will_cancel))
            .reverseButtons()
            .setOnConfirm {
                it.dismiss(true)
                cancelReservation(b)
            }
            .setOnCancel {}
            .show()
    }

    /**
     * Binds one row. Every optional view is first reset to GONE, then the branch for the item's
     * appointType turns views back on and installs fresh listeners. Items whose binding is another
     * class are left untouched.
     */
    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        viewType: Int
    ): Boolean {
        val binding: ViewDataBinding? = holder.binding
        // The hard cast throws if getItem returns something other than an Appointment.
        val appointment = getItem(position) as Appointment
        if (binding is ViewItemAppointmentListBinding) {
            // These resets stop visibility and listeners set for a different item from showing on
            // this one. Any view that a later branch does not touch stays hidden.
            binding.o.visibility = View.GONE
            binding.m.visibility = View.GONE
            binding.k.visibility = View.GONE
            binding.d.visibility = View.GONE
            binding.r.visibility = View.GONE
            binding.j.visibility = View.GONE
            binding.g.visibility = View.GONE
            binding.p.visibility = View.GONE
            binding.n.visibility = View.GONE
            binding.n.setOnClickListener(null as View.OnClickListener?)
            // u is hidden only on the first row and shown on every later one.
            if (position != 0) {
                binding.u.visibility = View.VISIBLE;
            } else {
                binding.u.visibility = View.GONE;
            }

            // Only one icon is shown, chosen in priority order: marked beats high-will, which
            // beats high-intent. For example, a schedule that is both marked and high-will gets
            // ic_schedule_marked. Non-Schedule objects or no flags give GONE.
            binding.c.visibility =
                if ((appointment.`object` as? Schedule)?.let { it.isMarked || it.isHighWill || it.isHighIntent } == true
                ) {
                    binding.c.setImageResource(
                        if ((appointment.`object` as? Schedule)?.isMarked == true) {
                            R.drawable.ic_schedule_marked
                        } else if ((appointment.`object` as? Schedule)?.isHighWill == true) {
                            R.drawable.ic_schedule_high_will
                        } else {
                            R.drawable.ic_schedule_high_intent
                        }
                    )
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // stamp is in seconds, so it is multiplied by 1000 to give milliseconds for
            // formatting. With a time tag, the text becomes "<timeTag> HH:mm" on a tag background.
            // Without one, only HH:mm is shown and the background is cleared with resource 0.
            if ((appointment.`object` as? Schedule)?.isShowTimeTag == true) {
                binding.f.text = "${(appointment.`object` as Schedule).timeTag} ${
                    TimeUtil.formatTime(
                        appointment.stamp * 1000,
                        "HH:mm"
                    )
                }"
                binding.f.setBackgroundResource(R.mipmap.bg_time_tag)
            } else {
                binding.f.text = TimeUtil.formatTime(appointment.stamp * 1000, "HH:mm")
                binding.f.setBackgroundResource(0)
            }
            // Tags are shown in a horizontal list only when the schedule has at least one. An
            // empty or null tag list hides it.
            if ((appointment.`object` as? Schedule)?.tags
                    ?.isNotEmpty() == true
            ) {
                binding.e.visibility = View.VISIBLE;
                // A new layout manager, list and label adapter are created on every bind, so no
                // tag list carries over between rows.
                binding.e.layoutManager = LinearLayoutManager(adapterContext, LinearLayoutManager.HORIZONTAL, false);
                val list = ObservableArrayList<String>()
                // If adapterContext is null, adapter1 is null, and assigning it clears any
                // previous adapter.
                val adapter1 = adapterContext?.let { AppointmentListLabelAdapter(it, list) }
                binding.e.adapter = adapter1;
                // The tags are added after the list is handed to the adapter and attached.
                list.addAll((appointment.`object` as Schedule).tags)
            } else {
                binding.e.visibility = View.GONE;
            }
            // In the live-cast branch, the hint and b are hidden, and i shows the enter-classroom
            // text with no listener. The listener is only added once the live-cast info has been
            // resolved.
            if (appointment.appointType == Appointment.AppointType.kLiveCast) {
                binding.l.visibility = View.GONE
                binding.l.text = ""
                binding.i.visibility = View.VISIBLE
                binding.i.text = context.getString(R.string.enter_classroom)
                binding.i.setOnClickListener(null as View.OnClickListener?)
                binding.b.visibility = View.GONE
                binding.b.setOnClickListener(null as View.OnClickListener?)

                // The live-cast info comes from a router-provided service. If the service is
                // missing, of the wrong type, or returns no info, the method returns early. The
                // row then keeps the enter text without a click action.
                val serviceObj = ARouter.getInstance().build("/livecast/service/live").navigation() ?: return true
                val service = serviceObj as? LiveCastService ?: return true
                val castInfoOperator: LiveCastInfoOperator =
                    service.handleLiveCastSchedule(appointment.`object`) ?: return true

                // Owner data is wrapped in ServicerProfile, which supplies the nickname and avatar
                // used below and is passed to openProfile on an avatar tap.
                val profile: ServicerProfile = ServicerProfile(castInfoOperator.owner)
                binding.q.visibility = View.VISIBLE
                binding.q.text = profile.nickname
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    profile.avatarUrl,
                    binding.a,
                    R.mipmap.default_avatar
                )

                // Opening the profile depends on profileService. When the service was not found,
                // the tap is only logged.
                binding.a.setOnClickListener {
                    UMAnalyticsHelper.reportEvent(
                        adapterContext,
                        "appointment_list", "view_stu_avatar"
                    )
                    profileService?.openProfile(context, profile)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                binding.q.visibility = View.VISIBLE
                binding.q.text = context.getString(
                    R.string.live_cast_member_count,
                    castInfoOperator.enrollCount
                )
                binding.h.text = castInfoOperator.title
                // Entering the room is delegated to the operator that handled this schedule, using
                // the adapter's context.
                binding.i.setOnClickListener {
                    UMAnalyticsHelper.reportEvent(
                        context,
                        "my_reserve", "直播课进入按钮点击"
                    )

                    castInfoOperator.enterRoom(context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            } else if (appointment.appointType == Appointment.AppointType.kSchedule) {
                // In the schedule branch, the appointment's object must be a Schedule, because the
                // hard cast here and below throws otherwise.
                val schedule = appointment.`object` as Schedule
                // Preview mode: n is labelled Preview. It is active only when a preview URL exists
                // and the class is more than 2 minutes away.
                if (schedule.isShowPreview) {
                    binding.n.text = "Preview"
                    if (!TextUtils.isEmpty((appointment.`object` as Schedule).previewurl)) {
                        binding.n.visibility = View.VISIBLE
                        // This is the class start time in milliseconds, captured once and shared
                        // by the bind-time check and the click handler.
                        val time = appointment.stamp * 1000
                        // Preview is locked within 2 minutes of class start
                        if (time - System.currentTimeMillis() <= 120 * 1000) {
                            // For example, a class starting 90 s from now gives 90,000 ≤ 120,000,
                            // so the button is unselected and not clickable. A class already
                            // started gives a negative difference, with the same result.
                            binding.n.isSelected = false
                            binding.n.isClickable = false
                        } else {
                            binding.n.isSelected = true
                            binding.n.isClickable = true
                        }
                        binding.n.setOnClickListener {
                            // The 2-minute window is checked again on click, because the row may
                            // have been bound long before the tap. A late tap shows a toast and
                            // calls refreshList instead of opening the page.
                            if (time - System.currentTimeMillis() <= 120 * 1000) {
                                RendavelToastUtils.showToast("Class is starting in 2 minutes")
                                refreshList()
                            } else {
                                UMAnalyticsHelper.reportEvent(
                                    context,
                                    "appointment_list", "click_preview"
                                )
                                RouterConstants.openWebUrl(
                                    context as Activity,
                                    (appointment.`object` as Schedule).previewurl
                                )
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    } else {
                        // Without a preview URL, the Preview label stays visible but disabled. No
                        // listener is attached, and the one cleared during the reset stays
                        // cleared.
                        binding.n.visibility = View.VISIBLE
                        binding.n.isSelected = false
                        binding.n.isClickable = false
                    }

                } else {
                    // Outside preview mode, the choice comes down in order to: a TPR video link,
                    // then a prepare URL, then nothing.
                    binding.n.isSelected = true
                    binding.n.isClickable = true
                    if (!TextUtils.isEmpty(schedule.tprLink)) {
                        binding.n.visibility = View.VISIBLE
                        binding.n.text = context.getString(R.string.watch_tips)
                        binding.n.setOnClickListener {
                            UMAnalyticsHelper.reportEvent(
                                context,
                                "appointment_list", "watch_tips"
                            )

                            // Captured at click time. Both the ct field and the stay duration in
                            // the callback are measured from this value.
                            val startTime = System.currentTimeMillis()

                            // The player receives a tag built from the appointment stamp. The
                            // observer registered below uses the same tag, so player actions for
                            // this appointment reach that observer.
                            ARouter.getInstance().build("/media/video/play")
                                .withString("video_path", schedule.tprLink)
                                .withString(
                                    "action_observe_tag",
                                    "appointment_tpr_tag${appointment.stamp}"
                                )
                                .withString("time_process_key", "my_reserve")
                                .withString("time_process_tag", "TPR视频观看界面停留时长")
                                .withString("time_complete_tag", "完整观看次数")
                                .navigation()

                            // An observer is registered on every click, keyed by the same tag
                            // string.
                            VideoActionManager.addObserver(
                                "appointment_tpr_tag${appointment.stamp}",
                                object : VideoActionObserver {
                                    override fun onVideoAction(
                                        pauseArray: JSONArray,
                                        dragArray: JSONArray
                                    ) {
                                        val json = JSONObject()
                                        // Times are reported in whole seconds. For example, a
                                        // click at 1,000,000 ms and a callback at 1,045,500 ms
                                        // give stay_duration (1,045,500 − 1,000,000) / 1000 = 45.
                                        json.put("ct", startTime / 1000)
                                        json.put("teaid", AccountImpl.instance().userId)
                                        json.put("stamp", appointment.stamp)
                                        json.put(
                                            "stay_duration",
                                            (System.currentTimeMillis() - startTime) / 1000
                                        )
                                        json.put("tpr_link", schedule.tprLink)
                                        // The pause and drag arrays from the player are embedded
                                        // as JSON arrays. The whole object is then sent as a
                                        // single string event value.
                                        json.put("pause_info", pauseArray)
                                        json.put("drag_info", dragArray)

                                        UMAnalyticsHelper.reportEvent(
                                            context,
                                            "watch_appointment_list_tpr_video",
                                            json.toString()
                                        )
                                    }

                                })

                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    } else if (!TextUtils.isEmpty((appointment.`object` as Schedule).prepareurl)) {
                        binding.n.visibility = View.VISIBLE
                        binding.n.text = "Prepare"
                        binding.n.setOnClickListener {
                            UMAnalyticsHelper.reportEvent(
                                context,
                                "appointment_list", "click_prepare"
                            )
                            RouterConstants.openWebUrl(
                                context as Activity,
                                (appointment.`object` as Schedule).prepareurl
                            )
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    } else {
                        // With neither a TPR link nor a prepare URL, n is hidden. Its selected and
                        // clickable flags stay true from the lines above.
                        binding.n.visibility = View.GONE
                    }
                }
                // Anonymous schedules and class-type reservations (official or course) show a
                // fixed avatar, no avatar tap action, and no name line. Only other reservations
                // show the student's avatar, name and profile link.
                if (schedule.isAnonymous) {
                    binding.a.setImageResource(R.drawable.ic_avatar_anonymous)
                    binding.a.setOnClickListener(null)
                    binding.q.visibility = View.GONE
                } else if (schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kCourseClass) {
                    binding.a.setImageResource(R.drawable.ic_avatar_class)
                    binding.a.setOnClickListener(null)
                    binding.q.visibility = View.GONE
                } else {
                    // memberInfo may be null. The image loader receives a null URL in that case,
                    // and the contact line stays hidden from the reset.
                    val memberInfo = schedule.studentProfile
                    ImageLoadUtil.getImageLoader().displayCircleImage(
                        memberInfo?.avatarUrl,
                        binding.a,
                        R.mipmap.default_avatar
                    )
                    binding.q.visibility = View.VISIBLE
                    binding.q.text = context.getString(
                        R.string.appointment_student_name,
                        (appointment.`object` as Schedule).studentName
                    )
                    binding.a.setOnClickListener {
                        UMAnalyticsHelper.reportEvent(
                            adapterContext,
                            "appointment_list", "view_stu_avatar"
                        );
                        profileService?.openProfile(context, schedule.studentProfile);
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    }

                    // The contact line is shown only when contact info is present. Tapping it
                    // copies the raw contact text, without the label, to the clipboard and shows a
                    // toast.
                    if (memberInfo != null) {
                        binding.r.visibility =
                            if (TextUtils.isEmpty(memberInfo.contactInfo)) {
                                View.GONE
                            } else {
                                binding.r.text =
                                    context.getString(R.string.appointment_contact_info, memberInfo.contactInfo)
                                binding.r.setOnClickListener {
                                    ClipboardUtil.copy(context, memberInfo.contactInfo, false)
                                    ToastUtil.showToast(R.string.copy_success)
                                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                }
                                View.VISIBLE
                            }
                    }
                }
                // An empty course title falls back to the default title string.
                binding.h.text = if (TextUtils.isEmpty(schedule.courseTitle)) {
                    context.getString(R.string.appointment_default_title)
                } else {
                    // The fixed suffix is appended only when the schedule has a fixed cost and the
                    // device language is Chinese. Otherwise the title is used unchanged.
                    schedule.courseTitle.toString() +
                            if (schedule.isHaveFixedCost && AndroidPlatformUtil.isChineseLanguage()) {
                                "(勤学套餐)"
                            } else {
                                ""
                            }
                }
                // Visibility and wording are decided separately. A count of 0 hides j, a count of
                // 1 uses the singular string, and a count of 3 uses the plural string. The text is
                // still set while j is hidden.
                binding.j.visibility =
                    if (schedule.scheduleCount > 0) View.VISIBLE else View.GONE
                binding.j.text =
                    if (schedule.scheduleCount > 1) {
                        context.getString(R.string.schedule_count_plural, schedule!!.scheduleCount)
                    } else {
                        context.getString(R.string.schedule_count_single, schedule!!.scheduleCount)
                    }
                // Here visibility follows the appointment's isShowCount flag, not the count. The
                // plural text is chosen only for counts above 1.
                binding.k.visibility =
                    if (appointment.isShowCount) View.VISIBLE else View.GONE
                binding.k.text =
                    if (appointment.appointCount > 1) {
                        context.getString(R.string.appointment_count_plural, appointment!!.appointCount)
                    } else {
                        context.getString(R.string.appointment_count_single, appointment!!.appointCount)
                    }
                // The hint line is shown only for a non-empty hint. It is also re-hidden here
                // because the live-cast branch can leave it hidden with empty text.
                if (TextUtils.isEmpty(schedule!!.hint)) {
                    binding.l.visibility = View.GONE
                } else {
                    binding.l.visibility = View.VISIBLE
                    binding.l.text = schedule.hint
                }
                // g is shown for official classes with no lesson assigned yet (lessonId 0). The
                // purchase logic below can also turn g on.
                binding.g.visibility =
                    if (schedule.reserveType == ReserveType.kOfficialClass && schedule.lessonId == 0L) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // Notes start capped at 3 lines with both toggles hidden. The cap is reapplied on
                // every bind, because an unfolded row had its limit lifted, and setupNotesFold
                // needs the capped layout to detect the ellipsis.
                if (!TextUtils.isEmpty((appointment.`object` as Schedule).notes)) {
                    binding.d.visibility = View.VISIBLE
                    binding.p.visibility = View.VISIBLE
                    binding.p.text =
                        context.getString(
                            R.string.appointment_notes,
                            (appointment.`object` as Schedule).notes
                        )
                    binding.t.visibility = View.GONE
                    binding.s.visibility = View.GONE
                    binding.p.maxLines = 3
                    // Posted so that it runs after the TextView has laid out the new text, when
                    // getEllipsisCount is meaningful.
                    binding.p.post {
                        setupNotesFold(binding, schedule)
                    }
                } else {
                    binding.d.visibility = View.GONE
                    binding.t.visibility = View.GONE
                    binding.s.visibility = View.GONE
                    binding.p.visibility = View.GONE
                }
                // This decides whether i appears and what it says, based on the course purchase,
                // the build flavour and the reserve type. The click action is assigned afterwards
                // regardless of visibility.
                if (schedule.coursePurchase != null) {
                    if (BaseApp.isGlobalBuild()) {
                        if (schedule.reserveType == ReserveType.kCourseClass ||
                            schedule.reserveType == ReserveType.kOfficialClass ||
                            schedule.reserveType == ReserveType.kSingleClass
                        ) {

                            // Entry is offered once a room id exists: lessonId for official or
                            // single classes, classId for course classes. For example, a course
                            // class with classId 0 hides i and shows g instead.
                            if ((schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kSingleClass)
                                && schedule.lessonId != 0L
                                || schedule.reserveType == ReserveType.kCourseClass && schedule.classId != 0L
                            ) {
                                binding.i.setVisibility(View.VISIBLE);
                                binding.i.text = context.getString(R.string.enter_classroom);
                            } else {
                                binding.i.setVisibility(View.GONE);
                                binding.g.setVisibility(View.VISIBLE);
                            }
                        } else {
                            binding.i.visibility = View.GONE
                        }
                    } else {
                        // In a non-global build with a purchase, the call label is shown.
                        binding.i.visibility = View.VISIBLE
                        binding.i.text =
                            context.getString(R.string.appointment_call)
                    }
                } else {
                    // With no course purchase, global builds hide i, and other builds show the
                    // call label.
                    if (BaseApp.isGlobalBuild()) {
                        binding.i.visibility = View.GONE
                    } else {
                        binding.i.visibility = View.VISIBLE
                        binding.i.text =
                            context.getString(R.string.appointment_call)
                    }
                }
                // The click branches on coursePurchase as read at click time. With a purchase, it
                // opens the classroom route with the id and course type matching the reserve type
                // and logs the id first. Without one, it opens the call route.
                binding.i.setOnClickListener {
                    if ((appointment.`object` as Schedule).coursePurchase != null) {
                        UMAnalyticsHelper.reportEvent(
                            adapterContext,
                            "appointment_list", "enter_classroom"
                        )
                        val data = Param()
                        if ((appointment.`object` as Schedule).reserveType == ReserveType.kCourseClass) {
                            data.put("lessonid", (appointment.`object` as Schedule).classId);
                            TKLog.logEvent("room_enter_click_reserve", data);
                            val entry = Param()
                            entry.put("lessonId", (appointment.`object` as Schedule).classId)
                            entry.put("courseType", CourseType.kOrdinaryClass.value)
                            RouterConstants.openRoute(context as Activity?, "/classroom/service/classroom/builder", entry)
                        } else if ((appointment.`object` as Schedule).reserveType == ReserveType.kOfficialClass) {
                            data.put("lessonid", (appointment.`object` as Schedule).lessonId)
                            TKLog.logEvent("room_enter_click_reserve", data)
                            val entry = Param()
                            entry.put("lessonId", (appointment.`object` as Schedule).lessonId)
                            entry.put("courseType", CourseType.kOfficialClass.value)
                            RouterConstants.openRoute(context as Activity?, "/classroom/service/classroom/builder", entry)
                        } else if ((appointment.`object` as Schedule).reserveType == ReserveType.kSingleClass) {
                            // Single classes are only routed when the context is an Activity.
                            // Otherwise the click does nothing except the trailing auto-track.
                            if (context is Activity) {
                                data.put("lessonid", (appointment.`object` as Schedule).lessonId)
                                TKLog.logEvent("room_enter_click_reserve", data)

                                val entry = Param()
                                entry.put("lessonId", (appointment.`object` as Schedule).lessonId)
                                entry.put("courseType", CourseType.kSingleClass.value)
                                RouterConstants.openRoute(context as Activity?, "/classroom/service/classroom/builder", entry)
                            }
                        }
                    } else {
                        // The call route receives the student profile wrapped in ServicerProfile,
                        // the schedule's coursePurchase and callType 1.
                        val data = Param()
                        data.put(
                            "profile",
                            ServicerProfile(schedule.studentProfile)
                        )
                        data.put("purchase", schedule.coursePurchase)
                        data.put("callType", 1)

                        RouterConstants.openRoute(context as Activity?, "/freetalk/service/call/course", data)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                // b and its action are removed for ordinary-class courses. Every other course type
                // gets the cancel entry point.
                binding.b.visibility =
                    if (schedule!!.courseType == CourseType.kOrdinaryClass) View.GONE else View.VISIBLE
                if (schedule!!.courseType == CourseType.kOrdinaryClass) {
                    binding.b.setOnClickListener(null as View.OnClickListener?)
                } else {
                    binding.b.setOnClickListener {
                        UMAnalyticsHelper.reportEvent(
                            context,
                            "appointment_list", "appoint_more"
                        )
                        // High-will or high-intent schedules go through the confirm dialog. All
                        // others get a one-item sheet whose wording depends on whether the class
                        // is official.
                        if ((appointment.`object` as Schedule).isHighWill || (appointment.`object` as Schedule).isHighIntent
                        ) {
                            showHighWillAlert(schedule!!)
                        } else {
                            val sureCancel =
                                if (schedule!!.reserveType == ReserveType.kOfficialClass) {
                                    context.getString(R.string.cancel_official_appointment)
                                } else {
                                    context.getString(R.string.cancel_appointment_reason_btn)
                                }
                            // The sheet holds a single item with id 1. The callback cancels only
                            // when that id is selected, and any other result leaves the
                            // reservation untouched.
                            val items = ArrayList<XCEditSheet.Item>()
                            items.add(XCEditSheet.Item(1, sureCancel))
                            XCEditSheet.show(
                                context as Activity,
                                null,
                                items
                            ) { select ->
                                if (1 == select) {
                                    cancelReservation(schedule!!)
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                // o is shown only with a profile URL. Its tap opens the URL with a safe cast, so a
                // non-Activity context is passed as null rather than throwing.
                if (!TextUtils.isEmpty(schedule!!.profileUrl)) {
                    binding.o.visibility = View.VISIBLE
                    binding.o.setOnClickListener {
                        RouterConstants.openWebUrl(
                            context as? Activity,
                            schedule!!.profileUrl
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                // Course, level and progress lines are joined with "\n", each prefixed by its
                // label resource. For example, a course of "A", no level and progress 2/10/1 gives
                // two lines: the course label with "A", then the progress label with "2/10/1".
                val otherInfos: StringBuilder = java.lang.StringBuilder("")
                if (!TextUtils.isEmpty(schedule!!.courseInfo)) {
                    otherInfos.append(context.getString(R.string.appointment_course_label) + ": " + schedule!!.courseInfo)
                }
                if (!TextUtils.isEmpty(schedule!!.levelInfo)) {
                    // A newline is added only when something precedes this line, so the text never
                    // starts with a blank line.
                    if (otherInfos.isNotEmpty()) {
                        otherInfos.append("\n")
                    }
                    otherInfos.append(context.getString(R.string.appointment_level_label) + ": " + schedule!!.levelInfo)
                }
                // Progress is shown only when progressTotal is positive, as current/total/extra.
                if (schedule!!.progressTotal > 0) {
                    if (otherInfos.isNotEmpty()) {
                        otherInfos.append("\n")
                    }
                    otherInfos.append(
                        context.getString(R.string.appointment_progress_label) + ": "
                                + "${schedule!!.progressCurrent}/${schedule!!.progressTotal}/${schedule!!.progressExtra}"
                    )
                }
                // m was hidden during the reset, so with none of the three values present it stays
                // GONE.
                if (otherInfos.isNotEmpty()) {
                    binding.m.visibility = View.VISIBLE
                    binding.m.text = otherInfos.toString()
                }
            }
        }
        // Returns true whether or not the binding matched or the live-cast branch exited early.
        return true
    }
}
