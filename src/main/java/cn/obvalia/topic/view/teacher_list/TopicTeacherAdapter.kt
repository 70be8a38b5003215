/*
 * Renders each teacher of the list as one grid cell through data binding. Each cell shows an
 * avatar, a country flag when one is known, a badge, and a call button. A tap on the avatar opens
 * the profile through a routed ProfileService. A tap on the call button hands the profile and the
 * topic's id and titles to a routed RendaVelProvider. Cells are recycled, so every per-item view
 * state is set on each call rather than only at creation.
 */
package cn.obvalia.topic.view.teacher_list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.obvalia.topic.model.Topic
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ViewItemTopicTeacherBinding

class TopicTeacherAdapter(
    context: Context?,
    list: BaseList<out ServicerProfile>?, private var topic: Topic
) : BaseListAdapter<ServicerProfile>(context, list) {

    private val memberInfoKey = "memberInfo"

    /**
     * A recycled contentView must have been inflated here. Otherwise getBinding returns null and
     * the !! throws.
     */
    override fun getItemView(position: Int, contentView: View?, parent: ViewGroup?): View {

        val viewDataBinding: ViewItemTopicTeacherBinding = if (contentView == null) {
            DataBindingUtil.inflate<ViewItemTopicTeacherBinding>(LayoutInflater.from(mContext),
                R.layout.view_item_topic_teacher,
                parent,
                false
            )!!
        } else {
            DataBindingUtil.getBinding<ViewItemTopicTeacherBinding>(contentView)!!
        }
        // In global and domestic builds the call button is hidden, and nothing here makes it
        // visible again.
        if (BaseApp.isGlobalBuild() || BaseApp.isDomesticBuild()) {
            viewDataBinding.btnCall.visibility = View.GONE
        }
        viewDataBinding.servicerProfile = getItem(position) as ServicerProfile
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(
            viewDataBinding.servicerProfile?.getAvatarUrl(),
            viewDataBinding.imgAvatar,
            R.mipmap.default_avatar
        )
        // The flag is hidden first so that a recycled cell never keeps the previous teacher's
        // flag. It is shown again only when the country code maps to a country whose flag URL is
        // non-empty.
        viewDataBinding.imgFlag.visibility = View.GONE
        if (!TextUtils.isEmpty(viewDataBinding.servicerProfile?.countryCode())) {
            val country = CountryDataManager.getInstance()
                .getCountry(viewDataBinding.servicerProfile!!.countryCode())
            if (country != null
                && !TextUtils.isEmpty(country.countryFlagUrl())
            ) {
                viewDataBinding.imgFlag.visibility = View.VISIBLE
                ImageLoadUtil.instance.getImageLoader()
                    .displayImage(
                        country.countryFlagUrl(),
                        viewDataBinding.imgFlag
                    )
            }
        }
        // Set in both branches for the same recycling reason as the flag.
        if (viewDataBinding.servicerProfile?.hasBadge() == true) {
            viewDataBinding.imgBadge.visibility = View.VISIBLE
        } else {
            viewDataBinding.imgBadge.visibility = View.GONE
        }
        // The handlers read servicerProfile from the binding when clicked. A recycled cell
        // therefore acts on the teacher bound at that moment, not on the one bound when the
        // listener was set.
        viewDataBinding.imgAvatar.setOnClickListener {
            // If the route does not resolve to a ProfileService, the safe cast gives null and the
            // tap only records the click.
            val profileService =
                ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
            profileService?.openProfile(
                mContext,
                viewDataBinding.servicerProfile
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        viewDataBinding.btnCall.setOnClickListener {
            if (viewDataBinding.servicerProfile != null) {
                val rendaVelProvider =
                    ARouter.getInstance()
                    .build("/freetalk/service/call/free").navigation() as? RendaVelProvider
                // The receiving service reads these values under the exact key names used here, so
                // renaming a key breaks the handoff.
                val bundle = Bundle()
                val profile = viewDataBinding.servicerProfile!!
                bundle.putSerializable("servicerProfile", profile)
                bundle.putString("topicTitleCn", topic.mTitleCn)
                bundle.putString("topicTitleEn", topic.mTitleEn)
                bundle.putLong("topicId", topic.mTopicId)
                bundle.putString("method", "call")
                // The cast throws unless mContext is an Activity. If the route yields no
                // RendaVelProvider, nothing is started.
                rendaVelProvider?.startService(mContext as Activity, bundle)
            }
            // The analytics event is reported only when an event id has been set on the adapter,
            // as the list activity does. It is reported even when no profile is bound.
            if (!TextUtils.isEmpty(mEventId)) {
                UMAnalyticsHelper.reportEvent(mContext, mEventId, mEventLabel)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return viewDataBinding.root
    }
}
