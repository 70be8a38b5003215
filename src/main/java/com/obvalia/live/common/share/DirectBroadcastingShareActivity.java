/*
 * Shows a share card for one live room and sends it to a chosen platform. The room arrives through
 * the "room_info" extra. onCreate then asks ShareOperation for a share picture, and its success
 * callback stores the picture content, a page URL and a tip, then loads the picture into the card.
 * All share buttons route to onClick, which does nothing until that picture content has arrived;
 * after that it builds a title, description and link and hands them to the share service.
 * Analytics events differ for the room owner and for free or discounted rooms.
 */
package com.obvalia.live.common.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.SharePlatform;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

@Route(path = "/livecast/directbroadcasting/share", name = "分享页面")
public class DirectBroadcastingShareActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements View.OnClickListener {

    /**
     * Filled by ARouter injection from the "room_info" extra; null if the activity was opened
     * without it.
     */
    @Autowired(name = "room_info", desc = "直播间详情")
    RoomInfo mRoomInfo;

    /**
     * Page URL from the picture request, opened by the nav bar's right item; null until onSuccess
     * runs.
     */
    private String shareUrl;

    private ImageView pictureView;
    private ImageView logoView;
    private TextView tipText;
    /**
     * Set only in onSuccess; onClick treats null as "picture not ready" and shares nothing.
     */
    private PictureMessageContent pictureContent;

    /**
     * Builds the in-app chat payload, typed kDirectBroadcastingShare, from the JSON form of the
     * room's link. Returns null when there is no room or the room has no link, and onClick passes
     * that null straight to the share service.
     */
    @Nullable
    private RendaVelShareContent createShareContent() {
        if (mRoomInfo != null) {
            RendaVelLink rendaVelLink = mRoomInfo.getRendaVelLink();
            if (rendaVelLink != null) {
                return new RendaVelShareContent(ChatMessageType.kDirectBroadcastingShare, rendaVelLink.toJsonShare().toString());
            }
        }
        return null;
    }

    /**
     * True when the signed-in user's id equals the room's owner id; false when no room is set.
     */
    private boolean isRoomOwner() {
        return mRoomInfo != null && mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_direct_broadcasting_share;
    }

    @Override
    protected void getViews() {
        // Owners get an empty right-side text in the nav bar; other users keep whatever the bar
        // already shows.
        if (isRoomOwner() && getMNavBar() != null) {
            getMNavBar().setRightText("");
        }
        pictureView = findViewById(R.id.ivSharePicture);
        logoView = findViewById(R.id.shareToRendavel);
        tipText = findViewById(R.id.tvShareTip);
    }

    @Override
    protected boolean initData() {
        // Injection must run before mRoomInfo is read below.
        ARouter.getInstance().inject(this);
        if (mRoomInfo != null) {
            if (mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
                UMAnalyticsHelper.reportEvent("tab_share_live_cast_after_create", "页面进入");
            } else {
                // Visitors are reported under free_share or discount_share, depending on whether
                // the room is free.
                UMAnalyticsHelper.reportEvent(mRoomInfo.isFree() ? "free_share" : "discount_share", "页面进入");
            }
        }
        // Reports readiness only when both the room and its owner are present, since onClick reads
        // the owner's nickname.
        return mRoomInfo != null && mRoomInfo.getOwner() != null;
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            getMNavBar().setRightTextColor(getResources().getColor(R.color.text_color_link));
        }
        logoView.setImageResource(BaseApp.getInstance().getShareToRendavelIcon());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A tap before the picture has arrived, or after the request failed, is only tracked and
        // nothing is shared.
        if (pictureContent == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (mRoomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
            UMAnalyticsHelper.onEvent(this, "tab_share_live_cast_after_create", "点击所有分享渠道");
        } else {
            UMAnalyticsHelper.onEvent(this, mRoomInfo.isFree() ? "free_share" : "discount_share", "点击所有分享渠道");
        }

        // Stays null if the tapped view is none of the five share buttons.
        SharePlatform sharePlatform = null;
        int id = v.getId();
        if (R.id.shareToRendavel == id) {
            sharePlatform = SharePlatform.RENDAVEL;
        } else if (R.id.shareToWechatCircle == id) {
            sharePlatform = SharePlatform.WECHAT_CIRCLE;
        } else if (R.id.shareToSina == id) {
            sharePlatform = SharePlatform.SINA;
        } else if (R.id.shareToQQ == id) {
            sharePlatform = SharePlatform.QQ;
        } else if (R.id.shareToWechat == id) {
            sharePlatform = SharePlatform.WECHAT;
        }

        // The title uses the room title and the owner's nickname; the description uses only the
        // nickname.
        String title = getString(R.string.share_live_title, mRoomInfo.getTitle(), mRoomInfo.getOwner().getNickname());
        String desc = getString(R.string.share_live_description, mRoomInfo.getOwner().getNickname());

        ShareService service = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        // Fills the URL template's two placeholders with the room id and the current user id as
        // strings; for example, room 1024 and user 77 give "1024" and "77".
        String link = String.format(RendaVelShareUrlSuffix.kShareDirectBroadcasting.value(), mRoomInfo.getRoomId() + "",
                AccountImpl.instance().getUserId() + "");

        // Shares as an image, using the URL of the picture returned by the server.
        service.share(this,
                sharePlatform, ViewModuleShare.WXMediaType.kImage, title, desc, pictureContent.getUrl(),
                link, createShareContent(), null, null);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a room there is no id to request a picture for, so the page stays without one.
        if (mRoomInfo == null) {
            return;
        }

        // The progress HUD is dismissed in both onError and onSuccess.
        XCProgressHUD.show(this);
        ShareOperation.requestSharePicture(this, mRoomInfo.getRoomId(), new ShareOperation.OnGetPictureUrl() {

            // Rounds the corners by 2dp converted to pixels; a failed load leaves the image view
            // unchanged.
            private void showPicture(boolean success, Bitmap bitmap, String picUrl) {
                if (success) {
                    Bitmap bmp = BitmapUtil.roundCorner(bitmap, AndroidPlatformUtil.dpToPx(2, DirectBroadcastingShareActivity.this));
                    pictureView.setImageBitmap(bmp);
                }
            }

            @Override
            public void onError(String errmsg) {
                XCProgressHUD.dismiss(DirectBroadcastingShareActivity.this);
                RendavelToastUtils.INSTANCE.showToast(errmsg);
            }

            @Override
            public void onSuccess(PictureMessageContent content, String shareUrl, String tipText) {
                XCProgressHUD.dismiss(DirectBroadcastingShareActivity.this);
                DirectBroadcastingShareActivity.this.shareUrl = shareUrl;
                DirectBroadcastingShareActivity.this.pictureContent = content;

                // An empty tip hides the text view; otherwise the tip is rendered as HTML.
                if (TextUtils.isEmpty(tipText)) {
                    DirectBroadcastingShareActivity.this.tipText.setVisibility(View.GONE);
                } else {
                    DirectBroadcastingShareActivity.this.tipText.setVisibility(View.VISIBLE);
                    DirectBroadcastingShareActivity.this.tipText.setText(Html.fromHtml(tipText));
                }

                // Reads the activity field assigned above; null content means no image is loaded
                // and the share buttons stay inert.
                if (pictureContent != null) {
                    ImageLoadUtil.INSTANCE.getImageLoader().loadImage(pictureContent.getUrl(), (success, bmp, url) -> showPicture(success, bmp, url));
                }
            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Passes shareUrl as stored; before onSuccess it is still null.
        RouterConstants.instance.openWebUrl(this, shareUrl, new Param());
    }

    @Override
    protected void registerListeners() {
        // All five share buttons use the same onClick, which tells them apart by view id.
        findViewById(R.id.shareToWechatCircle).setOnClickListener(this);
        findViewById(R.id.shareToSina).setOnClickListener(this);
        findViewById(R.id.shareToQQ).setOnClickListener(this);
        findViewById(R.id.shareToRendavel).setOnClickListener(this);
        findViewById(R.id.shareToWechat).setOnClickListener(this);
    }
}
