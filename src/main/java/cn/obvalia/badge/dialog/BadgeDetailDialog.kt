package cn.obvalia.badge.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.obvalia.badge.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import kotlin.jvm.JvmStatic

/**
 * 勋章详情对话框
 *
 * 显示勋章的详细信息，包括勋章图片、名称、描述等
 * 支持展示给用户查看功能
 */
class BadgeDetailDialog(
    activity: Activity,
    val member: MemberInfo?,
    val badge: Badge?,
    val onShowOffListener: OnShowOff?
) : RendaVelDialog(activity, R.layout.d) {

    /** 容器视图 */
    private var containerView: View? = null

    /** 勋章图片视图 */
    private var badgeImage: ImageView? = null

    /** 用户信息容器视图 */
    private var infoContainer: View? = null

    /** 标题文本视图(勋章名称) */
    private var titleText: TextView? = null

    /** 描述文本视图(勋章说明) */
    private var descriptionText: TextView? = null

    /** 展示给用户按钮 */
    private var showOffButton: TextView? = null

    /** 用户名称文本视图 */
    private var nameText: TextView? = null

    /** 勋章标签文本视图 */
    private var badgeLabel: TextView? = null

    /** 勋章图标视图 */
    private var badgeIcon: ImageView? = null

    /** 用户头像视图 */
    private var avatarView: ImageView? = null

    /** 关闭按钮视图 */
    private var extraImage: ImageView? = null

    companion object {
        /**
         * 展示勋章详情对话框
         * 
         * @param activity 当前Activity
         * @param info 用户信息
         * @param badge 勋章信息
         * @param onShowOffListener 展示勋章回调
         */
        @JvmStatic fun showDialog(activity: Activity?, info: MemberInfo?, badge: Badge?, onShowOffListener: OnShowOff?) {
            // A null activity shows nothing. The dialog closes on back or an outside tap.
            activity?.run {
                BadgeDetailDialog(this, info, badge, onShowOffListener).setCancelableOutSide(true).setCancelAble(true).show()
            }
        }
    }

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.e) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener { v ->
                    dialog?.dismiss(true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.l) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dialog?.dismiss(true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.v) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    // The dialog is dismissed before the callback runs, so the listener sees it
                    // already closed.
                    dialog?.dismiss(true)
                    onShowOffListener?.onShowOff()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

            override fun getView(dialog: RendaVelDialog?, root: View) {
                super.getView(dialog, root)
                // These fields stay null until the layout is inflated and this lookup runs.
                containerView = root.findViewById(R.id.a)
                infoContainer = root.findViewById(R.id.z)
                badgeImage = root.findViewById(R.id.k)
                descriptionText = root.findViewById(R.id.x)
                showOffButton = root.findViewById(R.id.v)
                titleText = root.findViewById(R.id.o)
                badgeLabel = root.findViewById(R.id.p)
                nameText = root.findViewById(R.id.t)
                badgeIcon = root.findViewById(R.id.f)
                avatarView = root.findViewById(R.id.d)
                extraImage = root.findViewById(R.id.e)
                // This listener only records the click, but setting it makes the view consume
                // taps.
                root.findViewById<View>(R.id.b).setOnClickListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                //填充对话框  初始化
                var drawable: Drawable?
                badge?.run {
                    // A count of zero shows the locked icon, smaller normal-weight label text and
                    // hides the member info; any other count shows the earned state.
                    if (badge.count() == 0) {
                        ImageLoadUtil.getInstance().displayImage(badge.lockedIconUrl(), badgeImage)
                        drawable = BitmapUtil.getDrawable(activity, R.drawable.b)
                        infoContainer!!.visibility = View.GONE
                        badgeLabel?.paint?.textSize = ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.a)
                        badgeLabel?.paint?.isFakeBoldText = false
                        badgeLabel?.text = activity.getString(R.string.f)
                    } else {
                        ImageLoadUtil.getInstance().displayImage(badge.iconUrl(), badgeImage)
                        drawable = BitmapUtil.getDrawable(activity, R.drawable.a)
                        infoContainer!!.visibility = View.VISIBLE
                        badgeLabel?.paint?.textSize = ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.b)
                        badgeLabel?.paint?.isFakeBoldText = true
                        badgeLabel?.text = activity.getString(R.string.g)
                    }
                    if (null != drawable) {
                        // The drawable is cast to BitmapDrawable to get its bitmap, then given
                        // rounded corners of 4 dp converted to pixels for this activity.
                        badgeIcon!!.setImageBitmap(BitmapUtil.toRoundCorner((drawable as BitmapDrawable).bitmap, AndroidPlatformUtil.dpToPx(4.0f, activity)))
                    } else {
                        badgeIcon!!.setImageBitmap(null)
                    }
                    titleText!!.text = badge.name()
                    descriptionText!!.text = badge.description()
                }
                // Covers a null member, since bind refreshes the button only when a member is
                // given.
                updateShowOffVisibility()
                // Runs after the badge branch, so it decides the final state: a non-null member
                // makes infoContainer visible even for a locked badge, and a null member turns
                // GONE into INVISIBLE, which keeps its space.
                bind(member)
            }
        })
    }

    /**
     * 更新显示给用户按钮的可见性
     * 
     * 如果是当前用户且已获得勋章，则显示按钮
     * 否则隐藏按钮
     */
    fun updateShowOffVisibility() {
        // Needs showOffButton, which is only set once getView has run; calling earlier throws. The
        // button shows only when the member is the signed-in user and the badge count is above
        // zero.
        if (null != member && null != badge) {
            if (member.id() == AccountHelper.account2.userId() && badge.count() > 0) {
                showOffButton!!.visibility = View.VISIBLE
            } else {
                showOffButton!!.visibility = View.GONE
            }
        } else {
            showOffButton!!.visibility = View.GONE
        }
    }

    /**
     * 展示给用户接口
     * 当用户点击展示勋章按钮时调用
     */
    interface OnShowOff {
        fun onShowOff()
    }

    /**
     * 绑定用户信息到视图
     *
     * @param memberInfo 用户信息
     * @return 当前对话框实例，支持链式调用
     */
    fun bind(memberInfo: MemberInfo?): BadgeDetailDialog {
        // A null member makes the info area and label INVISIBLE rather than GONE, so the layout
        // keeps its size.
        memberInfo?.run {
            infoContainer?.visibility = View.VISIBLE
            badgeLabel?.visibility = View.VISIBLE
            ImageLoadUtil.getInstance().displayCircleImage(memberInfo.avatarUrl(), avatarView, R.mipmap.a)
            nameText?.text = memberInfo.nickname()
            updateShowOffVisibility()
        } ?: run {
            infoContainer?.visibility = View.INVISIBLE
            badgeLabel?.visibility = View.INVISIBLE
        }
        return this
    }
}
