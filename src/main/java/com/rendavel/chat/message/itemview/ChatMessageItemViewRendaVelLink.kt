/*
 * Renders a chat bubble for link-style messages (old course shares, cards, common links, shared
 * teacher profiles and other links) on either the left or the right side of the conversation.
 * findViews fills two parallel sets of view references from one layout. bindLeftMessage and
 * bindRightMessage then pass their set to bindLinkContent, which parses the message's JSON content
 * by message type, fills the prompt, avatar, title and body, and installs the click handler. All
 * view fields are lateinit, so findViews must run before binding or long-click setup.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.ipalfish.im.chat.ChatMessageType
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.model.CommonLink
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.model.RendaVelLink
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.share.RendaVelCard
import com.obvalia.course.base.Course
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Each of the two sides holds a container, an avatar, a prompt line, a title line and a
 * description line, and the binding code treats both sides identically.
 */
class ChatMessageItemViewRendaVelLink(
    context: Context,
    type: Type,
    messageItem: ChatMessageItemList.MessageItem
) : ChatMessageItemView(context, type, messageItem) {

    /**
     * Right-side views, assigned in findViews; reading them earlier throws because they are
     * lateinit.
     */
    private lateinit var tvRightRendaVelLinkName: TextView
    private lateinit var tvRightRendaVelLinkDesc: TextView
    private lateinit var llRightRendaVelLinkContainer: LinearLayout
    private lateinit var ivRightRendaVelLinkAvatar: ImageView
    private lateinit var tvRightRendaVelLinkPrompt: TextView

    /**
     * Left-side views, mirroring the right-side set field for field.
     */
    private lateinit var tvLeftRendaVelLinkName: TextView
    private lateinit var tvLeftRendaVelLinkDesc: TextView
    private lateinit var llLeftRendaVelLinkContainer: LinearLayout
    private lateinit var ivLeftRendaVelLinkAvatar: ImageView
    private lateinit var tvLeftRendaVelLinkPrompt: TextView

    /**
     * Both containers get the long-click listener, so a long press on the bubble reaches this
     * view's handler whichever side is bound.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        llRightRendaVelLinkContainer.setOnLongClickListener(this)
        llLeftRendaVelLinkContainer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindLeftMessage(messageItem)
        bindLinkContent(
            messageItem, llLeftRendaVelLinkContainer, ivLeftRendaVelLinkAvatar,
            tvLeftRendaVelLinkPrompt, tvLeftRendaVelLinkName, tvLeftRendaVelLinkDesc
        )
    }

    override fun bindRightMessage(messageItem: ChatMessageItemList.MessageItem) {
        super.bindRightMessage(messageItem)
        bindLinkContent(
            messageItem, llRightRendaVelLinkContainer,
            ivRightRendaVelLinkAvatar, tvRightRendaVelLinkPrompt, tvRightRendaVelLinkName, tvRightRendaVelLinkDesc
        )
    }

    /**
     * Works out the message type and fills the given views from it; every branch sets the prompt,
     * avatar image, title visibility, body line limit and click listener, so no value from an
     * earlier bind survives a successful one.
     */
    private fun bindLinkContent(
        item: ChatMessageItemList.MessageItem,
        container: ViewGroup,
        avatar: ImageView,
        prompt: TextView,
        title: TextView,
        content: TextView
    ) {
        // A JSONException from any parse is caught and ignored, so binding stops at the failing
        // step and the rest of the views are left untouched.
        try {
            if (item.message.getType() == ChatMessageType.kShareCourseOld) {
                // Course and owner come from two separate parses of the same content: one reads
                // the "course_info" object and the other reads "user_info".
                val course = Course().parse(JSONObject(item.message.getContent()).optJSONObject("course_info"))
                course.setOwner(MemberInfo().parse(JSONObject(item.message.getContent()).optJSONObject("user_info")))

                // The owner's nickname goes into the share_course_prompt format string.
                prompt.text = context.getString(R.string.share_course_prompt, course.owner().nickname)
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    course.owner().avatarUrl, avatar,
                    R.drawable.default_avatar
                )

                title.visibility = View.VISIBLE
                title.text = course.name
                // Only this branch shows the title line, so the body is limited to two lines; the
                // branches that hide the title allow three.
                content.maxLines = 2
                content.text = course.description()
                // Old course shares are not clickable
                container.setOnClickListener(null)
            } else if (item.message.getType() == ChatMessageType.kRendaVelCard) {
                // The card avatar is loaded with 0 as its placeholder, where the other branches
                // use default_avatar.
                val card = RendaVelCard().parse(JSONObject(item.message.getContent()))
                prompt.text = card.title()
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    card.avatar(), avatar,
                    0
                )
                title.visibility = View.GONE
                content.maxLines = 3
                content.text = card.content()

                // Click handling tries three things in order and stops at the first that applies:
                // a non-empty route that opens successfully, then a non-null action, then a web
                // page built from the card's fields.
                container.setOnClickListener {
                    if (!TextUtils.isEmpty(card.route)) {
                        // A route that fails to open does not end the handler, so control falls
                        // through to the action and web page fallbacks.
                        if (RouterConstants.openRoute(context as Activity, card.route).isSuccess()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            return@setOnClickListener
                        }
                    }
                    if (card.action() != null) {
                        Action.doAction(context, card.action())
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        return@setOnClickListener
                    }
                    // The same card URL is passed as both "url" and "share_url", and the whole
                    // card serialised back to JSON is passed as "share_message".
                    ARouter.getInstance().build("/webview/web/webview").withString("title", card.title())
                        .withString("url", card.url()).withBoolean("in_rendavel", true)
                        .withString("share_title", card.shareTitle())
                        .withString("share_content", card.content())
                        .withString("share_url", card.url())
                        .withString("share_image", card.image())
                        .withString("share_message", card.toJson().toString()).navigation()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            } else if (item.message.getType() == ChatMessageType.kCommonLink) {
                val card = CommonLink().parse(JSONObject(item.message.getContent()))
                prompt.text = card.title()
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    card.avatar(), avatar,
                    R.drawable.default_avatar
                )
                title.visibility = View.GONE
                content.maxLines = 3
                content.text = card.content()

                // The route is opened only when it is non-null and non-empty; otherwise the click
                // does nothing but is still tracked.
                container.setOnClickListener {
                    val route = card.getRoute()
                    if (route != null && route.isNotEmpty()) {
                        RouterConstants.openRoute(context as Activity, route)
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            } else if (item.message.getType() == ChatMessageType.kShareTeacher) {
                val teacher = ServicerProfile()
                teacher.parse(JSONObject(item.message.getContent()))

                // The prompt is the localised share_teacher_prompt and the nickname joined by one
                // space, for example "<prompt> Anna".
                val name = String.format(
                    Locale.getDefault(), "%s %s",
                    context.getString(R.string.share_teacher_prompt), teacher.nickname
                )
                prompt.text = name
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    teacher.avatarUrl, avatar,
                    R.drawable.default_avatar
                )
                title.visibility = View.GONE
                content.maxLines = 2
                content.text = teacher.brief(context)

                container.setOnClickListener {
                    // The profile service is looked up on every click; when the result is not a
                    // ProfileService, the safe call skips opening the profile.
                    val service = ARouter.getInstance().build("/app_common/service/profile").navigation()
                    val profile: ProfileService? = service as? ProfileService
                    profile?.openProfile(context, teacher)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

            } else {
                // Every type not handled above, including kRecommendPodcast, is parsed as a
                // RendaVelLink.
                val link = RendaVelLink().parse(JSONObject(item.message.getContent()))
                // The Chinese or the English title is chosen when the view is bound, and the
                // description below follows the same rule.
                prompt.text = if (AndroidPlatformUtil.isChineseLanguage()) link.title() else link.titleEn()
                ImageLoadUtil.getImageLoader().displayCircleImage(
                    link.avatar(),
                    avatar, R.drawable.default_avatar
                )
                title.visibility = View.GONE
                content.maxLines = 3
                content.text =
                    if (AndroidPlatformUtil.isChineseLanguage()) link.description() else link.descriptionEn()

                container.setOnClickListener {
                    // Only podcast recommendations send the extra analytics event before
                    // navigation.
                    if (item.message.getType() == ChatMessageType.kRecommendPodcast) {
                        UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "podcast_recommend", "点击精选播客内播客卡片")
                    }
                    // A non-empty route takes priority; the action runs only when there is no
                    // route, and nothing opens when both are absent.
                    val route = link.getRoute()
                    if (route != null && route.isNotEmpty()) {
                        RouterConstants.openRoute(context as Activity, route)
                    } else {
                        if (link.action() != null) {
                            Action.doAction(context, link.action())
                        }
                    }

                    // The click is tracked on every path through this handler, including when
                    // nothing was opened.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        } catch (_: JSONException) {

        }
    }

    /**
     * Both sides' views are inflated from this single layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.chat_message_item_view_rendavel_link
    }

    /**
     * The IDs looked up here must exist in the layout from getLayoutId, since a missing one would
     * leave a lateinit field assigned to a view that is not there.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        llRightRendaVelLinkContainer = rootView.findViewById(R.id.llRightRendaVelLinkContainer)
        ivRightRendaVelLinkAvatar = rootView.findViewById(R.id.ivRightRendaVelLinkAvatar)
        tvRightRendaVelLinkPrompt = rootView.findViewById(R.id.tvRightRendaVelLinkPrompt)
        tvRightRendaVelLinkName = rootView.findViewById(R.id.tvRightRendaVelLinkName)
        tvRightRendaVelLinkDesc = rootView.findViewById(R.id.tvRightRendaVelLinkDesc)

        llLeftRendaVelLinkContainer = rootView.findViewById(R.id.llLeftRendaVelLinkContainer)
        ivLeftRendaVelLinkAvatar = rootView.findViewById(R.id.ivLeftRendaVelLinkAvatar)
        tvLeftRendaVelLinkPrompt = rootView.findViewById(R.id.tvLeftRendaVelLinkPrompt)
        tvLeftRendaVelLinkName = rootView.findViewById(R.id.tvLeftRendaVelLinkName)
        tvLeftRendaVelLinkDesc = rootView.findViewById(R.id.tvLeftRendaVelLinkDesc)
    }
}
