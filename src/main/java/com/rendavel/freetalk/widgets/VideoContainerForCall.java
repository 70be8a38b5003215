/*
 * Lays out the two video surfaces of a call with avatar placeholders, switching between a
 * full-size remote view with a fixed small local window and two equal thumbnails, and forwards
 * taps to an OnViewClick listener. setVideoState is the entry point. It moves the remote surface
 * into localContainer and the local surface into remoteVideoFrame, shows each surface or its
 * avatar, and resizes both frames. It also wires the remote tap targets in the teacher app and
 * toggles the overlay. Thumbnail sizes and margins are computed once in init from the screen width
 * and density.
 */
package com.rendavel.freetalk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendavel.freetalk.R;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AndroidPlatformUtil;

public class VideoContainerForCall extends FrameLayout implements View.OnClickListener {

    private ImageView profileButton;
    private FrameLayout localVideoFrame;
    private FrameLayout remoteVideoFrame;
    private ImageView localVideoToggle;
    private ImageView switchCameraButton;
    private ViewGroup remoteContainer;
    private ImageView remoteOverlay;
    private ViewGroup localContainer;
    private DefaultLocalVideoView selfAvatarView;
    private DefaultLocalVideoView peerAvatarView;
    /**
     * Side length of each square thumbnail, set in init.
     */
    private int thumbnailSize = 0;
    private int margin = 0;
    private int topOffset = 0;
    /**
     * Placeholders are taken lazily from the avatar views' roots on the first setVideoState.
     */
    private View localPlaceholderView = null;
    private View remotePlaceholderView = null;
    /**
     * The remote surface currently listening for taps, kept so that the next surface can detach
     * it.
     */
    private View remoteSurfaceView = null;
    private OnRemoteVideoStateChanged remoteVideoStateListener;
    private OnViewClick viewClickListener;
    /**
     * When false, the switch-camera button is hidden and setLocalVideoEnabled does nothing.
     */
    private boolean canSwitchCamera = true;
    private boolean needCustomerProfile = true;


    public VideoContainerForCall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VideoContainerForCall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * 更新本地视频的布局
     *
     * @param remoteVideoVisible 对方视频是否可见 true为可见；false为隐藏
     * @param fullscreen         为true时两路视频都以小窗显示
     */
    private void updateLocalVideoLayout(boolean remoteVideoVisible, boolean fullscreen) {
        // Thumbnail mode puts the local frame in the top-left square; otherwise it is a fixed
        // 94x131dp window, 20dp from the left and 68dp from the top. With a 60px margin and a
        // 144px topOffset (3x density), the thumbnail's top margin is 204px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localVideoFrame.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (fullscreen || !remoteVideoVisible) {
            layoutParams.width = layoutParams.height = thumbnailSize;
            layoutParams.setMargins(margin, topOffset + margin, 0, 0);
        } else {
            layoutParams.height = AndroidPlatformUtil.dpToPx(131, getContext());
            layoutParams.width = AndroidPlatformUtil.dpToPx(94, getContext());
            layoutParams.setMargins(AndroidPlatformUtil.dpToPx(20, getContext()), AndroidPlatformUtil.dpToPx(68, getContext()), 0, 0);
        }
        localVideoFrame.setLayoutParams(layoutParams);
    }

    private void updateRemoteVideoLayout(boolean remoteVideoVisible, boolean fullscreen) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remoteContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (fullscreen || !remoteVideoVisible) {
            int borderWidth = AndroidPlatformUtil.dpToPx(1, getContext());
            // The profile button appears only in thumbnail mode, and only in the teacher app when
            // setNeedCustomerProfile hasn't turned it off.
            if (BaseApp.isTeacherApp() && needCustomerProfile) {
                profileButton.setVisibility(ImageView.VISIBLE);
            } else {
                profileButton.setVisibility(ImageView.GONE);
            }
            layoutParams.width = layoutParams.height = thumbnailSize;
            layoutParams.setMargins(0, topOffset + margin, margin, 0);
            // Right-aligned with 1dp padding on all sides, opposite the local thumbnail on the
            // left.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteContainer.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

            // The listener fires on every layout update, not only when the mode changes.
            if (remoteVideoStateListener != null) {
                remoteVideoStateListener.onRemoteVideoHidden();
            }
        } else {
            profileButton.setVisibility(ImageView.GONE);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            remoteContainer.setPadding(0, 0, 0, 0);

            if (remoteVideoStateListener != null) {
                remoteVideoStateListener.onRemoteVideoShown();
            }
        }
        remoteContainer.setLayoutParams(layoutParams);
    }

    /**
     * Teacher app only. In thumbnail mode, taps on the remote placeholder and, when video is
     * visible, on the remote surface raise onRemoteVideoClick; in full-size mode both are
     * detached, so tapping the big video does nothing.
     */
    private void updateClickTargets(SurfaceView remoteSurface, boolean remoteVideoVisible, boolean fullscreen) {
        if (BaseApp.isTeacherApp()) {
            if (fullscreen || !remoteVideoVisible) {
                if (remoteSurface != null && remoteVideoVisible) {
                    //需要清空之前的remoteSurfaceView
                    if (remoteSurfaceView != null) {
                        remoteSurfaceView.setOnClickListener(null);
                    }
                    // Only one surface keeps the listener, since onClick matches v against this
                    // reference.
                    remoteSurfaceView = remoteSurface;
                    remoteSurfaceView.setOnClickListener(this);
                }

                if (remotePlaceholderView != null) {
                    remotePlaceholderView.setOnClickListener(this);
                }
            } else {
                if (remoteSurfaceView != null) {
                    remoteSurfaceView.setOnClickListener(null);
                }

                if (remotePlaceholderView != null) {
                    remotePlaceholderView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Inflation must come before getViews, and getViews before initAvatars, which hides
     * profileButton.
     */
    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.g, this);
        topOffset = AndroidPlatformUtil.dpToPx(48, getContext());
        margin = AndroidPlatformUtil.dpToPx(20, getContext());
        // Two thumbnails and three margins fill the screen width: at 1080px wide with a 60px
        // margin, (1080-180)/2 = 450px.
        thumbnailSize =
                (int) (AndroidPlatformUtil.getScreenWidth(getContext())
                        - margin * 3) / 2;
        getViews();
        initAvatars();
        setClickListeners();
    }

    private void initAvatars() {
        selfAvatarView = new DefaultLocalVideoView(getContext());
        // Your own avatar loads now; the peer's waits for setPeerAvatar.
        selfAvatarView.loadImage(AccountImpl.instance().getAvatar());

        peerAvatarView = new DefaultLocalVideoView(getContext());
        profileButton.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        localVideoToggle.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
    }

    /**
     * Places the local surface in remoteVideoFrame with the self avatar as fallback. If the
     * surface is already there and enabled, only visibility flips. Otherwise the placeholder is
     * attached or raised, and a non-null surface is moved in full-size, with only one of the two
     * shown. A null surface just shows the avatar; this also holds when enabled is true, since
     * indexOfChild(null) is -1.
     */
    private void updateLocalVideo(SurfaceView localSurface, boolean localVideoEnabled) {
        if (localPlaceholderView == null) {
            localPlaceholderView = selfAvatarView.getRootView();
        }
        if (!localVideoEnabled || remoteVideoFrame.indexOfChild(localSurface) < 0) {
            if (remoteVideoFrame.indexOfChild(localPlaceholderView) < 0) {
                remoteVideoFrame.addView(localPlaceholderView);
            } else {
                remoteVideoFrame.bringChildToFront(localPlaceholderView);
            }
            if (localSurface == null) {
                localPlaceholderView.setVisibility(View.VISIBLE);
            } else {
                // Drawing this SurfaceView on top keeps it above the other call surface sharing
                // the window.
                localSurface.setZOrderOnTop(true);
                localSurface.setZOrderMediaOverlay(true);
                // Detached first, because addView throws for a view that already has a parent.
                if (localSurface.getParent() != null) {
                    ((ViewGroup) localSurface.getParent()).removeView(localSurface);
                }
                remoteVideoFrame.addView(localSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (localVideoEnabled) {
                    localSurface.setVisibility(View.VISIBLE);
                    localPlaceholderView.setVisibility(View.GONE);
                } else {
                    localSurface.setVisibility(View.GONE);
                    localPlaceholderView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            localPlaceholderView.setVisibility(View.GONE);
            localSurface.setVisibility(View.VISIBLE);

        }
    }

    private void getViews() {
        profileButton = findViewById(R.id.k);
        localVideoToggle = findViewById(R.id.u);
        remoteContainer = findViewById(R.id.k0);
        localContainer = findViewById(R.id.j0);
        localVideoFrame = findViewById(R.id.i0);
        remoteVideoFrame = findViewById(R.id.h0);
        switchCameraButton = findViewById(R.id.v);
    }

    /**
     * Mirrors updateLocalVideo for the remote side in localContainer, with the peer avatar as
     * fallback. A null surface also sets the container's background color.
     */
    private void updateRemoteVideo(SurfaceView remoteSurface, boolean remoteVideoVisible) {
        if (remotePlaceholderView == null) {
            remotePlaceholderView = peerAvatarView.getRootView();
        }
        localContainer.setVisibility(View.VISIBLE);
        if (remoteVideoVisible && localContainer.indexOfChild(remoteSurface) >= 0) {
            remotePlaceholderView.setVisibility(View.GONE);
            remoteSurface.setVisibility(View.VISIBLE);

        } else {

            if (localContainer.indexOfChild(remotePlaceholderView) < 0) {
                localContainer.addView(remotePlaceholderView);
            } else {
                localContainer.bringChildToFront(remotePlaceholderView);
            }

            if (remoteSurface == null) {
                remotePlaceholderView.setVisibility(View.VISIBLE);
                remoteContainer.setBackgroundResource(R.color.h);
            } else {
                if (remoteSurface.getParent() != null) {
                    ((ViewGroup) remoteSurface.getParent()).removeView(remoteSurface);
                }
                localContainer.addView(remoteSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (remoteVideoVisible) {
                    remotePlaceholderView.setVisibility(View.GONE);
                    remoteSurface.setVisibility(View.VISIBLE);
                } else {
                    remotePlaceholderView.setVisibility(View.VISIBLE);
                    remoteSurface.setVisibility(View.GONE);
                }

                // The overlay image is created once, the first time a remote surface is attached,
                // and is added above it; setVideoState then shows or hides it.
                if (remoteOverlay == null) {
                    remoteOverlay = new ImageView(getContext());
                    remoteOverlay.setImageResource(R.drawable.l);
                    remoteOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
                    localContainer.addView(remoteOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

            }
        }
    }

    /**
     * Switches localVideoToggle's visibility and the switch button's icon; the whole call is
     * skipped when canSwitchCamera is false.
     */
    private void setLocalVideoEnabled(boolean enabled) {
        if (!canSwitchCamera) {
            return;
        }
        if (enabled) {
            localVideoToggle.setVisibility(View.VISIBLE);
            switchCameraButton.setImageResource(R.drawable.a);
        } else {
            localVideoToggle.setVisibility(View.GONE);
            switchCameraButton.setImageResource(R.drawable.b);
        }
    }


    /**
     * Content goes first, layout second and click targets last, because updateClickTargets relies
     * on remotePlaceholderView, which updateRemoteVideo creates on its first call.
     */
    public void setVideoState(SurfaceView localSurface,
                              SurfaceView remoteSurface,
                              boolean localVideoEnabled,
                              boolean remoteVideoVisible,
                              boolean fullscreen) {
        updateRemoteVideo(remoteSurface, remoteVideoVisible);
        updateLocalVideo(localSurface, localVideoEnabled);
        setLocalVideoEnabled(localVideoEnabled);

        updateLocalVideoLayout(remoteVideoVisible, fullscreen);
        updateRemoteVideoLayout(remoteVideoVisible, fullscreen);
        updateClickTargets(remoteSurface, remoteVideoVisible, fullscreen);

        if (remoteOverlay != null) {
            // The overlay shows whenever fullscreen is false.
            if (fullscreen) {
                remoteOverlay.setVisibility(View.GONE);
            } else {
                remoteOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.u == id) {
            if (viewClickListener != null) {
                viewClickListener.onLocalVideoToggleClick();
            }
        } else if (R.id.v == id) {
            if (viewClickListener != null) {
                viewClickListener.onSwitchCameraClick();
            }
        } else if (R.id.k == id) {

            if (viewClickListener != null) {
                viewClickListener.onProfileClick();
            }
        } else if (v == remotePlaceholderView || v == remoteSurfaceView) {
            if (viewClickListener != null) {
                viewClickListener.onRemoteVideoClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Turning this off hides the button; turning it back on does not show the button again.
     */
    public void setCanSwitchCamera(boolean canSwitchCamera) {
        this.canSwitchCamera = canSwitchCamera;
        if (!canSwitchCamera) {
            switchCameraButton.setVisibility(GONE);
        }
    }

    /**
     * Hides the profile button now and keeps it hidden in later thumbnail layouts.
     */
    public void setNeedCustomerProfile(boolean needCustomerProfile) {
        this.needCustomerProfile = needCustomerProfile;
        if (!this.needCustomerProfile) {
            profileButton.setVisibility(GONE);
        }
    }

    public void setOnRemoteVideoStateChanged(OnRemoteVideoStateChanged listener) {
        remoteVideoStateListener = listener;
    }

    public void setOnViewClick(OnViewClick listener) {
        viewClickListener = listener;
    }

    /**
     * Loads the image into the remote placeholder used by updateRemoteVideo.
     */
    public void setPeerAvatar(String url) {
        peerAvatarView.loadImage(url);
    }
}
