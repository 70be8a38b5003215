/*
 * When the activity is created, it requests the badge types from the server, and a successful
 * answer is parsed into a list that showBadges() turns into rows inside vgBadges. Each type adds a
 * title row followed by one row per badge. Tapping a badge rebuilds it as a Badge from JSON and
 * hands it to whatever BadgeService ARouter resolves. A failed answer leaves the container as it
 * was.
 */
package cn.obvalia.servicer.badge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.obvalia.servicer.badge.model.BadgeInfo
import cn.obvalia.servicer.badge.model.BadgeTypeInfos
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.BadgeService
import com.obvalia.talk.profile.account.ServerAccountProfile
import org.json.JSONObject

/**
 * The teacher's own badges, grouped by type under a title with how many of them are earned; a
 * badge opens its detail through the badge service.
 */
@Route(path = "/teacher_badge/badge/list")
class BadgeListActivity : RendaVelBaseActivity() {
    /**
     * Assigned in getViews(); touching it before then throws UninitializedPropertyAccessException,
     * so the response handler depends on getViews() having run.
     */
    lateinit var vgBadges: ViewGroup

    override fun getLayoutResId(): Int {
        return R.layout.activity_badge_list
    }

    override fun getViews() {
        vgBadges = findViewById(R.id.vgBadges)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.badge_list_title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this activity as lifecycle owner, so the request is tied to the screen rather
        // than outliving it on its own.
        HttpTaskBuilder("/honour/badge/type/list")
            .setLifecycleOwner(this)
            .setListener { task ->
                if (task.result.success) {
                    showBadges(BadgeTypeInfos.parse(task.result.data))
                }
            }
            .execute()
    }

    private fun showBadges(types: List<BadgeTypeInfos>) {
        // Cleared first so that a second answer replaces the rows instead of appending a second
        // copy.
        vgBadges.removeAllViews()
        for (type in types) {
            // Inflated with attachToRoot false and added by hand, so the container's layout params
            // apply; the cast requires the root of item_badge_type to be a TextView.
            val title = LayoutInflater.from(this).inflate(R.layout.item_badge_type, vgBadges, false) as TextView
            // The string resource takes three arguments in this order: the type's title, then the
            // two counts from badgeTitleInfo.
            title.text = getString(R.string.badge_type_title, type.badgeTitleInfo.badgetypeinfotitle,
                type.badgeTitleInfo.badgetypeinfogetcn, type.badgeTitleInfo.badgetypeinfototalcn)
            vgBadges.addView(title)
            for (info in type.badgeInfo) {
                val row = LayoutInflater.from(this).inflate(R.layout.item_badge, vgBadges, false)
                // A badge with cn above 0 shows avatar, and otherwise grayavatar: cn 0 gives the
                // gray icon, cn 2 the colored one.
                ImageLoadUtil.getImageLoader().displayImage(if (info.cn > 0) info.avatar else info.grayavatar,
                    row.findViewById<ImageView>(R.id.ivBadge))
                row.findViewById<TextView>(R.id.tvBadgeTitle).text = info.title
                // The lambda captures this iteration's info, so each row opens its own badge.
                row.setOnClickListener { showDetail(info) }
                vgBadges.addView(row)
            }
        }
    }

    private fun showDetail(info: BadgeInfo) {
        // the list names a badge by its key, the detail by its id
        val badge = Badge().parse(JSONObject().put("id", info.key.toLongOrNull() ?: 0).put("name", info.title)
            .put("desc", info.desc).put("icon", info.avatar).put("lockedicon", info.grayavatar).put("count", info.cn))
        // Anything other than a BadgeService, including null, makes the tap do nothing.
        val service = ARouter.getInstance().build("/common_badge/service").navigation()
        if (service is BadgeService) {
            service.showBadgeDetail(this, ServerAccountProfile.getInstance(), badge, null)
        }
    }

    override fun registerListeners() {
    }
}
