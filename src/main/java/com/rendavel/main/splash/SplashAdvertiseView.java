/*
 * Shows a launch splash on this layout, either a video played into a SurfaceView or a still image.
 * Skips, clicks, timeouts and shows go to host listeners as a numeric type: 1 for video, 2 for
 * image, 3 when there is nothing to show. Content comes from the shared SplashAdvertiseManager.
 * This view registers with it so that parseDataComplete can still start the splash when data
 * arrives after attachment. Showing begins in onAttachedToWindow through showSplash and
 * startSplash, which take either the video path (player, surface callback, prepare, onPrepared,
 * skip timer) or the image path (load, display, timed callback). Timeouts run on one main-looper
 * Handler, which is cleared together with the player on detach.
 */
package com.rendavel.main.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.rendavel.main.R;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Locale;

/**
 * Acts as its own MediaPlayer, touch and manager data listener, so every callback lands on this
 * object and shares its fields.
 */
public class SplashAdvertiseView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, SplashAdvertiseManager.SplashDataListener, View.OnTouchListener {

    /**
     * Created only in startSkipTimer when the skip label is shown; once it is non-null, later
     * onPrepared calls do not restart the countdown.
     */
    private SkipCountDownTimer skipTimer;
    private SplashAdvertiseManager splashManager;
    private MediaPlayer mediaPlayer;
    private TextView muteView;
    private RelativeLayout skipContainer;
    private ImageView splashImage;
    private SurfaceView surfaceView;
    private ImageView adImage;
    private RelativeLayout adContainer;
    /**
     * Stays null until the surface callback registered in initVideoPlayer fires; playVideo and
     * onPrepared pass it to setDisplay.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * When true, startSplash and applyConfiguration always take the image path.
     */
    private boolean videoDisabled = false;
    private SplashViewListener viewListener;
    private SplashInit initCallback;
    private Bitmap defaultBitmap = null;
    private String defaultVideo = null;
    /**
     * Mirrors the mute button icon; playVideo resets it to disableSound each time a source is
     * loaded.
     */
    private boolean muted = true;
    private boolean disableSound = true;
    /**
     * Overwritten in showImageSplash from the splash type before it is used as the image timeout
     * delay.
     */
    private int imageDisplayTime = 3 * 1000;
    private int waitTime = 1500;
    private SplashShowListener showListener;
    private boolean scaleByWidth = false;
    /**
     * Set by startSplash; together with started, it keeps showSplash and showAdImage from starting
     * the splash twice.
     */
    private volatile boolean displayed = false;
    private float imageScale = 1;
    /**
     * Result codes of checkHotArea, consumed by onImageClick.
     */
    private final int clickSkip = 0;
    private final int clickImage = 1;
    private final int clickNone = 2;
    private TextView skipText;
    private SplashImageViewParamListener paramListener;

    /**
     * Handled as an image dismiss (type 2); parseDataComplete removes any pending one before
     * showing the ad image.
     */
    final int messageDismissImage = 1;
    /**
     * Kept as a single instance so removeCallbacks can cancel exactly the runnable posted earlier
     * before it is posted again.
     */
    private final Runnable imageTimeout = this::onImageTimeout;

    /**
     * Bound to the main looper, so posted UI work runs on the main thread whatever thread posts
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageDismissImage: {
                    if (viewListener != null) {
                        viewListener.onSplashDismiss(2);
                    }
                }
                break;
            }
        }
    };

    /**
     * Errors from initViews are caught and printed, so construction always completes even if some
     * child views were not found.
     */
    public SplashAdvertiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SplashAdvertiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View view;
        // Tablets and phones inflate different layouts into this view; the ids looked up below
        // must exist in both.
        if (AndroidPlatformUtil.isPad(this.getContext())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.b, this);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.c, this);
        }

        splashManager = SplashAdvertiseManager.getInstance();
        // Registering here is what lets parseDataComplete reach this view; onDetachedFromWindow
        // unregisters it.
        splashManager.setDataListener(this);

        this.skipContainer = (RelativeLayout) view.findViewById(R.id.s);
        this.muteView = (TextView) view.findViewById(R.id.C);
        this.muteView.setOnClickListener(this::onMuteClick);
        this.skipText = (TextView) view.findViewById(R.id.D);
        this.skipText.setOnClickListener(this::onSkipClick);
        this.splashImage = view.findViewById(R.id.e);
        this.splashImage.setVisibility(View.GONE);
        // The touch listener returns false, so the click listener still fires, and onImageClick
        // reads the coordinates it stored.
        this.splashImage.setOnTouchListener(this);
        this.splashImage.setOnClickListener(this::onImageClick);

        this.surfaceView = (SurfaceView) view.findViewById(R.id.x);
        // The manager's drawable, or white, covers the surface until onVideoInfo clears it once
        // the first video frame renders.
        Drawable drawable = splashManager.getSplashDrawable();
        if (drawable != null) {
            surfaceView.setBackground(drawable);
        } else {
            surfaceView.setBackgroundColor(Color.WHITE);
        }
        this.surfaceView.setOnClickListener(this::onVideoClick);
        this.adContainer = view.findViewById(R.id.r);
        this.adImage = (ImageView) view.findViewById(R.id.g);
        ImageLoadUtil.Companion.getImageLoader().displayImage(splashManager.getLogoPath(), adImage);

        // Needs the skip, mute, ad and skip-label views found above, because it edits their layout
        // params.
        updateLayout();

        if (paramListener != null) {
            paramListener.onParamSet(splashImage);
            scaleByWidth = false;
        }
    }

    @SensorsDataInstrumented
    private void onMuteClick(View view) {
        // Toggles between silent and full volume; the icon tracks the state even when no player
        // exists yet.
        if (!muted) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
            muted = true;
            muteView.setBackground(ResourcesUtils.getDrawable(getContext(), R.drawable.a));
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1, 1);
            }
            muted = false;
            muteView.setBackground(ResourcesUtils.getDrawable(getContext(), R.drawable.b));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSkipClick(View view) {
        splashManager.logReport("tvSplashSkip onclick");
        // Silences the video at once so no sound plays while the host dismisses the view.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        if (viewListener != null) {
            // The image view is visible only on the image path, so visibility decides between type
            // 2 (image) and type 1 (video).
            if (splashImage.isShown()) {
                viewListener.onSplashDismiss(2);
                splashManager.logReport("splash skip image");
            } else {
                viewListener.onSplashDismiss(1);
                splashManager.logReport("splash video image");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onImageClick(View view) {
        // Uses the ACTION_DOWN position saved by onTouch for this same tap, since touch events are
        // delivered before the click.
        switch (getHotAreaType()) {
            case clickSkip:
                // 点击跳过区
                if (skipText.isShown()) {
                    // 跳过区可见
                    if (viewListener != null) {
                        viewListener.onSplashDismiss(2);
                    }
                }
                break;
            case clickImage:
                splashManager.logReport("splash image click");
                if (viewListener != null) {
                    viewListener.onSplashClick(2, splashManager.getSplashLink(), splashManager.getSplashVersion());
                }
                break;
            case clickNone:
                // Taps outside the hot area count as clicks only when the manager reports the
                // splash as not enabled; otherwise they are just logged.
                if (splashManager.isSplashEnabled()) {
                    // 点击无效区
                    splashManager.logReport("splash image click but not hot area");
                } else {
                    if (viewListener != null) {
                        viewListener.onSplashClick(2, splashManager.getSplashLink(), splashManager.getSplashVersion());
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onVideoClick(View view) {
        splashManager.logReport("splash video click");
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        if (viewListener != null) {
            viewListener.onSplashClick(1, splashManager.getSplashTitle(), splashManager.getSplashVersion());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START; clearing the background to
        // transparent (0) reveals the rendered video.
        if (what == 3) {
            this.surfaceView.setBackgroundColor(0);
        }
        return true;
    }

    /**
     * @param configuration 设置横竖屏
     */
    public void applyConfiguration(Configuration configuration) {
        // Other orientation values are ignored, leaving the current player and layout untouched.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The old player is released first so that a fresh one is built for the new
            // orientation.
            releaseMediaPlayer();
            updateLayout();
            // Because && binds tighter than ||, the image path is used when video is disabled,
            // when there is neither a manager video path nor a default video, or when the splash
            // is inactive.
            if (videoDisabled || splashManager.getVideoPath() == null && TextUtils.isEmpty(defaultVideo)
                    || !splashManager.isSplashActive()) {
                showImageSplash();
            } else {
                // No surface callback is added here, so playback goes into whatever surfaceHolder
                // was stored earlier.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                playVideo();
            }
            postInvalidate();
        }
    }

    /**
     * 希望图片按照宽度进行等比例缩放
     *
     * @param width 图片的原始宽度
     */
    public void scaleImage(int width) {
        // The MATRIX scale type is required for setImageMatrix to affect drawing.
        splashImage.setScaleType(ImageView.ScaleType.MATRIX);

        DisplayMetrics metrics = new DisplayMetrics();
        // Requires the image view's context to be an Activity; any other context throws
        // ClassCastException.
        Display display = ((Activity) splashImage.getContext()).getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);

        // Uses a uniform scale from the real screen width; for example, a 1080-pixel-wide screen
        // and a 720-pixel bitmap give 1.5.
        imageScale = metrics.widthPixels * 1.0f / width;

        Matrix matrix = new Matrix();
        matrix.setScale(imageScale, imageScale);

        splashImage.setImageMatrix(matrix);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With an init callback set, the splash starts only if it is already ready; without one,
        // it always starts.
        if (initCallback != null) {
            if (initCallback.isReady()) {
                showSplash();
            }
        } else {
            showSplash();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMediaPlayer();
        splashManager.setDataListener(null);
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        // Removes both the image and the video timeout, so no listener callback fires after
        // detach.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        splashManager.logReport("play error :" + what);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to its completion
        // callback, and none is set here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (mediaPlayer != null) {
                // Attaches the surface again in case the holder was created after playVideo ran.
                mediaPlayer.setDisplay(surfaceHolder);
            }

            // Registered only now, so the background is cleared only for a player that has been
            // prepared.
            mp.setOnInfoListener(this::onVideoInfo);
            mediaPlayer.start();
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // The skip timer and the video timeout are both sized to the clip's duration.
            if (skipTimer == null) {
                startSkipTimer(mediaPlayer.getDuration());
            }
        } catch (Exception ignore) {
        }
    }

    public void setDisableSound(boolean disableSound) {
        this.disableSound = disableSound;
    }

    public void setImageDisplayTime(int imageDisplayTime) {
        this.imageDisplayTime = imageDisplayTime;
    }

    /**
     * 控制静音按钮的显示和隐藏
     *
     * @param visibility View.VISIBLE or View.GONE
     */
    public void setMuteVisibility(int visibility) {
        if (muteView != null) {
            this.muteView.setVisibility(visibility);
        }
    }

    public void setScaleByWidth(Boolean scaleByWidth) {
        this.scaleByWidth = scaleByWidth;
    }

    /**
     * 控制跳过按钮的显示和隐藏
     *
     * @param visibility View.VISIBLE or View.GONE
     */
    public void setSkipViewVisibility(int visibility) {
        if (skipText != null) {
            this.skipText.setVisibility(visibility);
        }
    }

    public void setSplashDefaultImage(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    public void setSplashDefaultVideo(String defaultVideo) {
        this.defaultVideo = defaultVideo;
    }

    public void setSplashImageViewParamListener(SplashImageViewParamListener paramListener) {
        this.paramListener = paramListener;
        // The listener is applied at once to the image view and turns off scale-by-width, so the
        // two sizing modes do not combine.
        if (paramListener != null) {
            paramListener.onParamSet(splashImage);
            scaleByWidth = false;
        }
    }

    public void setSplashInit(SplashInit initCallback) {
        this.initCallback = initCallback;
    }

    public void setSplashListener(SplashViewListener listener) {
        this.viewListener = listener;
    }

    public void setSplashShowListener(SplashShowListener showListener) {
        this.showListener = showListener;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void parseDataComplete() {
        // Fresh data cancels any pending dismiss message before the ad image is shown.
        mainHandler.removeMessages(messageDismissImage);
        // Posted so that showAdImage runs on the main thread whatever thread calls this.
        mainHandler.post(this::showAdImage);
    }

    /**
     * 显示广告图片
     */
    private void showAdImage() {
        ImageLoadUtil.Companion.getImageLoader().displayImage(splashManager.getLogoPath(), adImage);
        adContainer.setVisibility(View.VISIBLE);
        // Starts the splash only when showSplash has already run and nothing has been displayed,
        // which covers data that arrives after attachment.
        if (!displayed && started) {
            startSplash();
        }
    }

    /**
     * 图片拉取完成的回调
     */
    private void onImageLoaded(boolean suc, Bitmap bitmap, String s) {
        // On a failed load nothing changes here; the image timeout posted by showImageSplash still
        // fires.
        if (suc) {
            splashImage.setImageBitmap(bitmap);
            // Scales only after the bitmap is set, using that bitmap's own width.
            if (scaleByWidth) {
                scaleImage(bitmap.getWidth());
            }

            if (showListener != null) {
                showListener.onShow(2, splashManager.getSplashVersion());
            }

            splashManager.logReport("start url bitmap");
        }
    }

    /**
     * 通过此方法实现热区判定内外的点击的响应
     */
    private int getHotAreaType() {
        int width = splashManager.getBitmapWidth();
        int height = splashManager.getBitmapHeight();

        // The aspect ratio is computed only for the log line.
        float scalOrigin = width * 1.0f / height;
        try {
            splashManager.logReport("hotAreaClick scalOrigin " + scalOrigin + " originWidth: " + width + " originHeight " + height);

            // The hot area is inset by one eighth of the bitmap height, with three eighths at the
            // top; a 1080x1920 bitmap gives h=240 and the rectangle (240,720,840,1680).
            int h = height / 8;
            return checkHotArea(h, h * 3, width - h, height - h);
        } catch (Exception e) {
            splashManager.logReport("hotAreaClick error: " + e.getMessage());
            return clickNone;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press position is stored, rounded to whole pixels; onImageClick reads it on
        // release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按下时的X坐标
            touchX = Math.round(event.getX());
            //按下时的Y坐标
            touchY = Math.round(event.getY());

        }
        return false;
    }

    private int touchX;
    private int touchY;

    /**
     * 通常情况下原始图片处理长宽比没有变化，这里依然检查左右高度是否变化
     */
    int checkHotArea(int left, int top, int right, int bottom) {
        // A position still at its default 0, or any tap on the left or top edge, counts as no hot
        // area.
        if (touchX > 0 && touchY > 0) {
            float widthScale = 1.f, heightScale = 1.f;
            // In scale-by-width mode both axes share the width ratio; for example, a 540-pixel
            // view over a 1080-pixel bitmap gives 0.5, mapping (240,720,840,1680) to
            // (120,360,420,840).
            if (scaleByWidth) {
                widthScale = splashImage.getWidth() * 1.f / splashManager.getBitmapWidth();
                heightScale = widthScale;
            } else if (splashImage.isShown()) {
                widthScale = splashImage.getWidth() * 1.f / splashManager.getBitmapWidth();
                heightScale = splashImage.getHeight() * 1.f / splashManager.getBitmapHeight();
            }

            // Maps the hot area from bitmap coordinates into view coordinates before testing the
            // tap.
            Rect rect = new Rect(Math.round(left * widthScale), Math.round(top * heightScale), Math.round(right * widthScale), Math.round(bottom * heightScale));
            if (rect.contains(touchX, touchY)) {
                return clickImage;
            } else if (!skipText.isShown()) {
                // 跳过区不可见
                return clickNone;
            } else {
                // 检查是否点击跳过区域
                int targetLeft = skipText.getLeft() - (int) getContext().getResources().getDimension(R.dimen.a);
                int targetBottom = skipText.getBottom() + (int) getContext().getResources().getDimension(R.dimen.a);
                // The skip area is everything to the right of the label's left edge and above its
                // bottom edge, each widened by the same dimension resource.
                if (touchX > targetLeft && touchY < targetBottom) {
                    return clickSkip;
                } else {
                    return clickNone;
                }
            }
        }
        return clickNone;
    }

    boolean started = false;

    public void showSplash() {
        // Starts only with a cached splash or a default bitmap; in every other case, including a
        // splash already displayed, the listener gets dismiss type 3.
        if (!displayed && (splashManager.hasCachedSplash() || defaultBitmap != null)) {
            startSplash();
        } else {
            if (viewListener != null) {
                viewListener.onSplashDismiss(3);
            }
        }
        // Set on every call, so a later parseDataComplete can start the splash through
        // showAdImage.
        started = true;
    }

    private void startSplash() {
        // Same selection rule as applyConfiguration: image unless video is enabled, available and
        // active.
        if (videoDisabled
                || (splashManager.getVideoPath() == null && TextUtils.isEmpty(defaultVideo))
                || !splashManager.isSplashActive()) {
            showImageSplash();

        } else {//视频展示
            // A first start builds the player and waits for the surface; an existing player is
            // asked to play directly.
            if (mediaPlayer == null) {
                initVideoPlayer();
            } else {
                playVideo();
            }
        }
        // Set even when the image or video path ends up dismissing, so a second start is blocked
        // either way.
        displayed = true;
    }

    /**
     * 显示启屏图片
     */
    private void showImageSplash() {
        splashImage.setVisibility(View.VISIBLE);

        // A non-empty URL from the manager is loaded asynchronously; otherwise the default bitmap
        // is used.
        String url = splashManager.preloadImage();
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtil.Companion.getImageLoader().loadImage(url, this::onImageLoaded);
        } else {
            // With no URL and no default bitmap, the ad container is hidden, dismiss type 3 is
            // reported, and no timeout is posted.
            if (defaultBitmap == null) {
                splashManager.logReport("start bitmap but no res");
                adContainer.setVisibility(View.GONE);
                if (viewListener != null) {
                    viewListener.onSplashDismiss(3);
                }
                return;
            }

            // Scaling is set up before the drawable is applied, so the first frame already uses
            // the matrix.
            if (scaleByWidth) {
                scaleImage(defaultBitmap.getWidth());
            }
            splashImage.setImageDrawable(new BitmapDrawable(getResources(), defaultBitmap));
            if (showListener != null) {
                showListener.onShow(2, splashManager.getSplashVersion());
            }

            splashManager.logReport("start default bitmap");
        }

        this.muteView.setVisibility(View.GONE);
        this.surfaceView.setVisibility(View.GONE);
        // The splash type is clamped to 3 to 10 seconds; for example, type 1 gives 3000 ms, type 5
        // gives 5000 ms, and type 12 gives 10000 ms.
        if (splashManager.getSplashType() < 3) {
            imageDisplayTime = 3 * 1000;
        } else if (splashManager.getSplashType() > 10) {
            imageDisplayTime = 10 * 1000;
        } else {
            imageDisplayTime = splashManager.getSplashType() * 1000;
        }

        // Removing first means repeated calls, such as from applyConfiguration, leave only one
        // pending image timeout.
        mainHandler.removeCallbacks(imageTimeout);
        mainHandler.postDelayed(imageTimeout, imageDisplayTime);
    }

    /**
     * 图片超时回调
     */
    private void onImageTimeout() {
        if (viewListener != null) {
            // The listener gets timeout type 2; nothing here hides the view.
            viewListener.onSplashTimeout(2);
        }
        splashManager.logReport("image splash skip time out");
    }

    /**
     * 创建播放器，等surface创建完成后再播放
     */
    private void initVideoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);

        // Playback must wait for the surface; surfaceCreated stores the holder and then starts the
        // video if it is not already playing.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = surfaceView.getHolder();
                if (!mediaPlayer.isPlaying()) {
                    playVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * 播放视频
     **/
    private void playVideo() {
        try {
            // Returns early so a second trigger, such as surface recreation, does not reset a
            // player that is already running.
            if (this.mediaPlayer.isPlaying()) {
                return;
            }

            // The manager's video path takes priority over the default video; both report show
            // type 1.
            if (splashManager.getVideoPath() != null) {
                splashManager.logReport("start url video");
                this.mediaPlayer.setDataSource(splashManager.getVideoPath());
                if (showListener != null) {
                    showListener.onShow(1, splashManager.getSplashVersion());
                }
            } else if (!TextUtils.isEmpty(defaultVideo)) {
                splashManager.logReport("start default video");
                this.mediaPlayer.setDataSource(defaultVideo);
                if (showListener != null) {
                    showListener.onShow(1, splashManager.getSplashVersion());
                }
            } else {
                splashManager.logReport("start video but no res");
                // With no source, the player is released and the image path takes over.
                releaseMediaPlayer();
                showImageSplash();
                return;
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Sound starts muted when disableSound is true; when false, the player's default
            // volume and the current icon are left unchanged.
            muted = disableSound;
            if (disableSound) {
                mediaPlayer.setVolume(0, 0);
                muteView.setBackground(ResourcesUtils.getDrawable(getContext(), R.drawable.a));
            }

            mediaPlayer.setLooping(false);
            // prepare() is synchronous and returns only when the source is ready; playback itself
            // begins in onPrepared.
            mediaPlayer.prepare();
            mediaPlayer.setDisplay(surfaceHolder);

        } catch (Exception e) {
            // Any failure while setting up the video falls back to the image splash.
            e.printStackTrace();
            showImageSplash();
        }
    }

    /**
     * 释放播放器的资源，释放后需要置位为null
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.stop();
                mediaPlayer.release();
                // Setting the field to null is what makes the later null checks skip a released
                // player.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            splashManager.logReport("release media error");
        }
    }

    private void startSkipTimer(long milliseconds) {
        // The visible countdown runs only if the skip label is shown, but the video timeout below
        // is always posted.
        if (skipText.isShown()) {
            skipTimer = new SkipCountDownTimer(milliseconds, 1000);
            skipTimer.start();
        }

        // Posted on mainHandler, so onDetachedFromWindow cancels it.
        mainHandler.postDelayed(this::onVideoTimeout, milliseconds);
    }

    /**
     * 视频超时回调
     */
    private void onVideoTimeout() {
        // The video is silenced before the host reports timeout type 1.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(0, 0);
        }
        if (viewListener != null) {
            viewListener.onSplashTimeout(1);
        }

        splashManager.logReport("video time out skip");
    }

    private void updateLayout() {
        final boolean isTablet = AndroidPlatformUtil.isPad(this.getContext());
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final int screenHeight = AndroidPlatformUtil.getScreenHeight(this.getContext());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipContainer.getLayoutParams();
        RelativeLayout.LayoutParams muteParams = (RelativeLayout.LayoutParams) muteView.getLayoutParams();

        // On tablets the mute, ad and skip-label margins depend on orientation; on phones only the
        // skip container and mute margins change.
        if (isTablet) {
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            RelativeLayout.LayoutParams skipTvParams = (RelativeLayout.LayoutParams) skipText.getLayoutParams();
            if (isLandscape) {
                // In landscape, the mute button's top margin is the screen width minus 85 dp.
                muteParams.topMargin = AndroidPlatformUtil.getScreenWidth(this.getContext()) - AndroidPlatformUtil.dpToPx(85, getContext());
                adParams.topMargin = (int) getResources().getDimension(R.dimen.b);
                skipTvParams.topMargin = (int) getResources().getDimension(R.dimen.c);
            } else {
                muteParams.topMargin = screenHeight - AndroidPlatformUtil.dpToPx(99, getContext());
                adParams.topMargin = (int) getResources().getDimension(R.dimen.d);
                skipTvParams.topMargin = (int) getResources().getDimension(R.dimen.e);
            }
            adImage.setLayoutParams(adParams);
            skipText.setLayoutParams(skipTvParams);

        } else {
            // On phones with a notch, the skip container sits lower (23 dp instead of 11 dp).
            if (AndroidPlatformUtil.hasNotch(this.getContext())) {
                params.topMargin = AndroidPlatformUtil.dpToPx(23, getContext());
            } else {
                params.topMargin = AndroidPlatformUtil.dpToPx(11, getContext());
            }
            // Places the mute button 70 dp above the bottom of the screen height.
            muteParams.topMargin = screenHeight - AndroidPlatformUtil.dpToPx(70, getContext());
        }

        // Params must be set back for the margin changes to be laid out.
        skipContainer.setLayoutParams(params);
        muteView.setLayoutParams(muteParams);

    }

    /**
     * Updates the skip label once per second until the clip's duration elapses.
     */
    class SkipCountDownTimer extends CountDownTimer {

        SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipText.setText("跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 4600 ms remaining displays
            // "4s 跳过".
            skipText.setText(String.format(Locale.getDefault(), "%ds 跳过", millisUntilFinished / 1000));
        }
    }

    /**
     * Lets the host delay the splash: onAttachedToWindow shows it only when isReady returns true.
     */
    public interface SplashInit {
        boolean isReady();
    }

    public interface SplashViewListener {

        /**
         * 跳过或关闭启屏
         */
        void onSplashDismiss(int type);

        /**
         * 视频或图片的超时
         */
        void onSplashTimeout(int type);

        /**
         * 视频或图片的点击
         */
        void onSplashClick(int clickType, String title, long splashVersion);
    }

    public interface SplashShowListener {
        /**
         * Called with type 1 when a video source is set and type 2 when an image is displayed; the
         * boolean it returns is ignored here.
         */
        boolean onShow(int type, long splashVersion);
    }

    public interface SplashImageViewParamListener {
        /**
         * Receives the splash image view so the host can adjust it; scale-by-width is then turned
         * off.
         */
        void onParamSet(ImageView splashImage);
    }
}
