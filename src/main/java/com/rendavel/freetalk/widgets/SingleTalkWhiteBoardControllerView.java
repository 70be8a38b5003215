/*
 * Whiteboard panel for a call: shows a courseware page image under a drawable WhiteBoardImageView,
 * sends strokes and zoom/position changes to the session's room, keeps accepted ones in the
 * session's whiteboard manager, and pages through the course photos. refresh() must run first,
 * because it fetches the session and manager that nearly every other method uses, replays stored
 * strokes and position, then installs the drawing listeners. Paging goes through showPhoto, which
 * in the teacher app saves the index per course, notifies OnPhotoIndexChanged, optionally syncs
 * the index through CourseWareOperation and loads the page remark. Outside the teacher app the
 * page controls are hidden and position changes are never sent.
 */
package com.rendavel.freetalk.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavel.freetalk.R;
import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.CourseWareRemark;
import com.rendavel.freetalk.model.FreeTalkWhiteBoardManager;
import com.rendavel.freetalk.operation.CourseWareOperation;
import com.rendavel.freetalk.operation.WhiteBoardOperation;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.WhiteBoardImageView;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.SPUtil;

import java.util.ArrayList;

public class SingleTalkWhiteBoardControllerView extends FrameLayout implements View.OnClickListener {

    private WhiteBoardImageView mWhiteBoardImageView;
    private ImageView mPhotoListView;
    private ImageView mClearBtn;
    private ImageView mSwitchBtn;
    private ImageView mPageNextView;
    private ImageView mPagePreviousView;
    private TextView mPageCountView;
    /**
     * Live list of course pages; initCourseWare copies into it, showPhotos replaces it with the
     * caller's own list, and getPhotos hands it out without copying.
     */
    private ArrayList<InnerPhoto> mPhotos = new ArrayList<>();
    /**
     * -1 means no page chosen yet, so initSession restores the saved index for courseId;
     * initCourseWare sets 0 first, which skips that restore.
     */
    private int mCurrentIndex = -1;
    private OnPhotoIndexChanged mPhotoIndexListener;
    private Session mSession;
    private FreeTalkWhiteBoardManager mWhiteBoardManager;
    /**
     * Set by initCourseWare; its decimal string is the preferences key for the saved page index,
     * e.g. course 42 is stored under "42".
     */
    private long courseId = 0;
    private TextView mRemarkView;
    private ImageView mRemarkIconView;
    private View mWhiteboardZoomHintView;

    public SingleTalkWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SingleTalkWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f, this);
        getViews();
        setClickListeners();

    }

    private void getViews() {
        mWhiteBoardImageView = findViewById(R.id.x);
        mPhotoListView = findViewById(R.id.i);
        mClearBtn = findViewById(R.id.j);
        mSwitchBtn = findViewById(R.id.q);
        mPageNextView = findViewById(R.id.p);
        mPagePreviousView = findViewById(R.id.s);
        mPageCountView = findViewById(R.id.O);
        mWhiteboardZoomHintView = findViewById(R.id.m0);

        mRemarkView = findViewById(R.id.Y);
        mRemarkIconView = findViewById(R.id.t);
        // Remark views start GONE and only appear once a remark is fetched in the teacher app.
        mRemarkView.setVisibility(GONE);
        mRemarkIconView.setVisibility(GONE);
    }

    /**
     * Edit mode comes from the manager's stored paint flag, which the pen toggle in onClick
     * writes, so the toggle survives a refresh.
     */
    private void initWhiteBoard() {
        mWhiteBoardImageView.setEditable(mWhiteBoardManager.canWhiteBoardPaint(), true);
        updateDrawToggle();

        mWhiteBoardImageView.setOnNewLineCreated(new WhiteBoardImageView.OnNewDrawInfo() {
            @Override
            public void onNewDrawInfo(final DrawInfo drawInfo) {
                // Each finished stroke is sent to the session room, and only after the send
                // succeeds is it kept in the manager, which is the list refresh replays; a failed
                // send shows a toast and the stroke is not restored on the next refresh.
                WhiteBoardOperation.INSTANCE.sendDrawInfo(getContext(), mSession.getRoomId(), 0, drawInfo, new WhiteBoardOperation.OnSetWhiteBoardPoint() {
                    @Override
                    public void onPointSucceeded() {
                        mWhiteBoardManager.addDrawInfo(drawInfo);
                    }

                    @Override
                    public void onPointFailed(String message) {
                        RendavelToastUtils.INSTANCE.showToast(message);
                    }
                });
            }

            // Batched stroke callbacks get no handling here.
            @Override
            public void onNewDrawInfos(ArrayList<DrawInfo> drawInfo, DrawPositionControlInfo drawPositionControlInfo) {

            }
        });

        mWhiteBoardImageView.setOnNewDrawPositionControlInfo(info -> sendDrawPositionControlInfo(info));

        // Only the teacher app places the zoom hint.
        if (BaseApp.isTeacherApp()) {
            mWhiteBoardImageView.setOnImageZoomListener(new WhiteBoardImageView.OnImageZoomListener() {
                @Override
                public void onZoomReset() {
                    mWhiteboardZoomHintView.setVisibility(GONE);
                }

                @Override
                public void onZoomChanged(int bottom) {
                    // The top margin is the zoomed image's bottom edge clamped at 0, plus 10dp. At
                    // 3x density a bottom of 200px gives 200+30 = 230px, and a negative bottom
                    // gives just 30px.
                    int top = bottom > 0 ? bottom : 0;
                    top += AndroidPlatformUtil.dpToPx(10, getContext());

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWhiteboardZoomHintView.getLayoutParams();
                    // With no existing params, a 35dp-high right-aligned box with a 15dp right
                    // margin is built; otherwise only the top margin moves.
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(35, getContext()));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.setMargins(0, top, AndroidPlatformUtil.dpToPx(15, getContext()), 0);
                    } else {
                        lp.topMargin = top;
                    }

                    mWhiteboardZoomHintView.setLayoutParams(lp);
                    mWhiteboardZoomHintView.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Must run before any use of mSession or mWhiteBoardManager. Both are read again from
     * CallManagerImpl on each refresh, so a new session is picked up.
     */
    private void initSession() {
        mSession = CallManagerImpl.getInstance().getSession();
        mWhiteBoardManager = mSession.getWhiteBoardManager();
        if (mCurrentIndex < 0) {
            mCurrentIndex = SPUtil.getInt(Long.toString(courseId), 0);
        }
    }

    /**
     * The student app never sends position changes. In the teacher app the info is stored in the
     * manager only after the room accepts it, and an analytics event is then logged.
     */
    private void sendDrawPositionControlInfo(final DrawPositionControlInfo info) {
        if (!BaseApp.isTeacherApp()) {
            return;
        }

        WhiteBoardOperation.INSTANCE.sendDrawPosition(getContext(), mSession.getRoomId(), 2, info, new WhiteBoardOperation.OnSetWhiteBoardPoint() {
            @Override
            public void onPointSucceeded() {
                mWhiteBoardManager.setDrawPositionControlInfo(info);
                UMAnalyticsHelper.onEvent(getContext(), "call", "缩放功能使用");
            }

            @Override
            public void onPointFailed(String message) {
                RendavelToastUtils.INSTANCE.showToast(message);
            }
        });
    }

    /**
     * Reapplies the stored position; refresh posts this call instead of running it inline.
     */
    private void applyDrawPositionControlInfo() {
        mWhiteBoardImageView.setPositionControlInfo(mWhiteBoardManager.getDrawPositionControlInfo(), true);
    }

    private void setClickListeners() {
        mPhotoListView.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mSwitchBtn.setOnClickListener(this);
        mPagePreviousView.setOnClickListener(this);
        mPageNextView.setOnClickListener(this);
        mRemarkIconView.setOnClickListener(this);
    }

    /**
     * The switch icon shows whether drawing is currently enabled.
     */
    private void updateDrawToggle() {
        if (mWhiteBoardImageView.canDrawLines()) {
            mSwitchBtn.setImageResource(R.drawable.p);
        } else {
            mSwitchBtn.setImageResource(R.drawable.o);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        return mPhotos;
    }

    /**
     * Adds a stroke to the view only; unlike locally drawn strokes, it is not stored in the
     * manager here.
     */
    public void drawLine(DrawInfo info) {
        mWhiteBoardImageView.addDrawInfo(info);
    }

    /**
     * Clears both the drawn lines and the manager's stroke list, so a later refresh has nothing to
     * replay.
     */
    public void clearWhiteBoard() {
        mWhiteBoardImageView.clearLines();
        mWhiteBoardManager.getDrawInfos().clear();
    }

    /**
     * The order matters: initSession supplies the manager, then the background, the saved position
     * and the saved strokes are restored, and the listeners are installed last.
     */
    public void refresh() {
        initSession();
        setWhiteBoardImageUrl(mWhiteBoardManager.getWhiteBoardUrl());
        if (mWhiteBoardManager.getDrawPositionControlInfo() != null) {
            // Deferred to the view's message queue so that it runs after the current pass, not
            // during it.
            mWhiteBoardImageView.post(() -> applyDrawPositionControlInfo());
        }
        for (DrawInfo info : mWhiteBoardManager.getDrawInfos()) {
            mWhiteBoardImageView.addDrawInfo(info);
        }

        initWhiteBoard();
    }

    /**
     * Changes the page within the current courseware.
     */
    public void gotoPhoto(boolean savePhoto, int photoIndex) {
        showPhoto(savePhoto, photoIndex, null);
    }


    /**
     * A courseware from another chapter is handed to the manager to switch to, and nothing else
     * happens. A negative photoIndex keeps mCurrentIndex, an empty list stops after that, and
     * outside the teacher app only the index changes. Callers keep photoIndex below
     * mPhotos.size(). No image is loaded here; the background changes only through
     * setWhiteBoardImageUrl.
     */
    public void showPhoto(boolean savePhoto, final int photoIndex, CourseWare courseWare) {
        if (courseWare != null && courseWare.getChapterId() != mWhiteBoardManager.getCourseWareRecord().getChapterId()) {
            mWhiteBoardManager.turnToCourseWare((Activity) getContext(), courseWare, photoIndex);
            return;
        }
        if (photoIndex >= 0) {
            mCurrentIndex = photoIndex;
        }
        if (mPhotos.isEmpty()) {
            return;
        } else {
            if (BaseApp.isTeacherApp()) {
                // Saved under the course key so that initSession can restore it while
                // mCurrentIndex is still -1.
                SPUtil.putInt(Long.toString(courseId), mCurrentIndex);
                if (mPhotoIndexListener != null) {
                    mPhotoIndexListener.onPhotoChanged(mPhotos.get(mCurrentIndex).getUrl(), mWhiteBoardManager.getCourseWareRecord().getChapterId(),
                            mPhotos.get(mCurrentIndex).getResourceId());
                }

                // savePhoto decides whether the index is synced through CourseWareOperation; every
                // call inside this class passes true.
                if (savePhoto) {
                    CourseWareOperation.syncPhotoIndex(getContext(), courseId, mPhotos.get(mCurrentIndex).getInnerPhotoId(), mWhiteBoardManager.getCourseWareRecord().getChapterId(),
                            mPhotos.get(mCurrentIndex).getResourceId(), mCurrentIndex);
                }

                // The remark result drives both remark views: a null result, empty text or a
                // failure hides them with INVISIBLE, which keeps their layout space, and clears
                // the text.
                CourseWareOperation.getCourseWareRemark(getContext(), mPhotos.get(mCurrentIndex).getResourceId(), new CourseWareOperation.OnGetCourseWareRemark() {
                    @Override
                    public void onGetRemarkFailed(String message) {
                        mRemarkIconView.setVisibility(View.INVISIBLE);
                        mRemarkView.setVisibility(View.INVISIBLE);
                        mRemarkView.setText("");
                    }

                    @Override
                    public void onGetRemarkSuccess(CourseWareRemark courseWareRemark) {
                        if (courseWareRemark == null || TextUtils.isEmpty(courseWareRemark.getRemark())) {
                            mRemarkIconView.setVisibility(View.INVISIBLE);
                            mRemarkView.setVisibility(View.INVISIBLE);
                            mRemarkView.setText("");
                        } else {
                            mRemarkIconView.setVisibility(View.VISIBLE);
                            mRemarkView.setVisibility(View.VISIBLE);
                            mRemarkView.setText(courseWareRemark.getRemark());
                        }
                    }
                });
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are routed by view id, and every path ends with the click-tracking call.
        int id = v.getId();
        if (R.id.i == id) {

            if (mPhotoIndexListener != null) {
                mPhotoIndexListener.onPhotoListClick();
            }


        } else if (R.id.j == id) {
            // The clear is sent to the room first; the local strokes and the manager list are
            // wiped only on success.
            WhiteBoardOperation.INSTANCE.sendDrawInfo(getContext(), mSession.getRoomId(), 1, null, new WhiteBoardOperation.OnSetWhiteBoardPoint() {
                @Override
                public void onPointSucceeded() {
                    mWhiteBoardManager.getDrawInfos().clear();
                    clearWhiteBoard();
                }

                @Override
                public void onPointFailed(String message) {
                    RendavelToastUtils.INSTANCE.showToast(message);
                }
            });

        } else if (R.id.s == id) {


            // Previous steps back one page. On the first page it asks the manager for the previous
            // courseware instead, e.g. at index 0 of 5, and shows a toast if there is none.
            if (mCurrentIndex > 0) {
                --mCurrentIndex;
                gotoPhoto(true, mCurrentIndex);
            } else {
                if (!mWhiteBoardManager.turnPreCourseWare((Activity) getContext())) {
                    RendavelToastUtils.INSTANCE.showToast(R.string.S);
                }
            }


        } else if (R.id.p == id) {


            // Next mirrors previous: index 4 of 5 pages is the last one, so turnNextCourseWare is
            // tried instead.
            if (mCurrentIndex < mPhotos.size() - 1) {
                ++mCurrentIndex;
                gotoPhoto(true, mCurrentIndex);
            } else {
                if (!mWhiteBoardManager.turnNextCourseWare((Activity) getContext())) {
                    RendavelToastUtils.INSTANCE.showToast(R.string.T);
                }
            }


        } else if (R.id.q == id) {

            UMAnalyticsHelper.onEvent(getContext(), "call", "画笔按钮点击");

            // Flips drawing and stores the new flag in the manager, which initWhiteBoard reads on
            // the next refresh.
            mWhiteBoardImageView.setCanDrawLines(!mWhiteBoardImageView.canDrawLines());
            mWhiteBoardManager.setCanWhiteBoardPaint(mWhiteBoardImageView.canDrawLines());
            updateDrawToggle();


        } else if (R.id.t == id) {

            // The remark icon shows or hides only the text; the icon itself stays.
            if (mRemarkView.getVisibility() == VISIBLE) {
                mRemarkView.setVisibility(INVISIBLE);
            } else {
                mRemarkView.setVisibility(VISIBLE);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * True only when a session exists, its getRingDuration() returns 3, and there is at least one
     * page.
     */
    public boolean canShowPhotos() {
        return mSession != null
                && mSession.getRingDuration() == 3
                && !mPhotos.isEmpty();
    }


    /**
     * Applies a received position and stores it in the manager, without sending it back to the
     * room.
     */
    public void setDrawPositionControlInfo(DrawPositionControlInfo info) {
        mWhiteBoardImageView.setPositionControlInfo(info, true);

        mWhiteBoardManager.setDrawPositionControlInfo(info);
    }

    public void setOnPhotoIndexChanged(OnPhotoIndexChanged listener) {
        mPhotoIndexListener = listener;
    }

    /**
     * 加载白板背景图片
     *
     * @param imageUrl 背景图片的链接
     */
    public void setWhiteBoardImageUrl(String imageUrl) {
        ImageLoadUtil.INSTANCE.getImageLoader()
                .displayImage(imageUrl, mWhiteBoardImageView);
    }

    /**
     * The student app hides the zoom hint and the paging controls. The teacher app always shows
     * the hint, and shows paging only when canShowPhotos(), with text like "3/5" for index 2 of 5
     * pages.
     */
    public void updatePageControls() {
        if (!BaseApp.isTeacherApp()) {
            mWhiteboardZoomHintView.setVisibility(INVISIBLE);
            mPagePreviousView.setVisibility(INVISIBLE);
            mPageNextView.setVisibility(INVISIBLE);
            mPageCountView.setVisibility(INVISIBLE);
        } else {
            if (canShowPhotos()) {
                mWhiteboardZoomHintView.setVisibility(VISIBLE);
                mPagePreviousView.setVisibility(VISIBLE);
                mPageNextView.setVisibility(VISIBLE);
                mPageCountView.setVisibility(VISIBLE);
                mPageCountView.setText((mCurrentIndex + 1) + "/" + mPhotos.size());
            } else {
                mWhiteboardZoomHintView.setVisibility(VISIBLE);
                mPagePreviousView.setVisibility(INVISIBLE);
                mPageNextView.setVisibility(INVISIBLE);
                mPageCountView.setVisibility(INVISIBLE);
            }
        }
    }

    public void showFirstPhoto() {
        showPhoto(true, 0, null);
    }

    /**
     * Adopts the given list object itself as mPhotos, then shows beginIndex and syncs it.
     */
    public void showPhotos(ArrayList<InnerPhoto> photos, int beginIndex) {
        mPhotos = photos;
        gotoPhoto(true, beginIndex);
    }

    /**
     * Resets the index to 0 and copies the photos in; a null list keeps the current pages. It then
     * moves to the first page whose inner photo id equals innerPhotoId, and no match leaves index
     * 0. Nothing is displayed by this call.
     */
    public void initCourseWare(ArrayList<InnerPhoto> photos, long courseWareId, String innerPhotoId) {
        courseId = courseWareId;
        mCurrentIndex = 0;
        if (photos != null) {
            mPhotos.clear();
            mPhotos.addAll(photos);
        }
        if (!TextUtils.isEmpty(innerPhotoId)) {
            for (InnerPhoto photo : mPhotos) {
                if (photo.getInnerPhotoId().equals(innerPhotoId)) {
                    mCurrentIndex = mPhotos.indexOf(photo);
                    break;
                }
            }
        }
    }

    /**
     * Teacher-app callbacks. onPhotoChanged receives the page url, the course record's chapter id
     * and the page resource id; onPhotoListClick fires on a tap of the photo list button.
     */
    public interface OnPhotoIndexChanged {

        void onPhotoChanged(String url, long courseWareId, long courseWareUserId);

        void onPhotoListClick();

    }

}
