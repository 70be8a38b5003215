/*
 * A whiteboard panel for a live-cast room. It shows the room's whiteboard image, lets the room
 * owner draw and erase marks that are sent through the view model, and reports page and
 * board-switch taps through OnChangeWhiteBoardButtonClick. Until bindRoom supplies the room and
 * view model, the page, count and zoom controls stay invisible and no draw or zoom listeners are
 * installed. bindRoom loads the image, sets up editing and listeners, then recomputes control
 * visibility. Drawings from outside are applied through addDrawInfo, clearDrawings and
 * setDrawPositionControlInfo.
 */
package com.obvalia.live.common.roombase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.whiteboard.WhiteBoardImageView;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.roombase.model.DirectBroadcastingRoom;
import com.obvalia.live.common.roombase.viewmodel.DirectBroadcastingViewModel;
import com.obvalia.live.common.roombase.viewmodel.OnSetWhiteBoardPoint;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class LiveCastWhiteBoardControllerView extends FrameLayout implements View.OnClickListener {

    private WhiteBoardImageView whiteBoard;
    private OnChangeWhiteBoardButtonClick clickListener;
    private ImageView eraseButton;
    private ImageView boardSwitchButton;
    private ImageView penButton;
    private ImageView previousPageButton;
    private ImageView nextPageButton;
    private View zoomControl;
    /**
     * Last URL loaded, kept so the same image is not loaded twice.
     */
    private String whiteBoardImageUrl;
    private TextView countText;
    /**
     * Set together with room in bindRoom. While it is null, new strokes are not sent and the
     * eraser button does nothing.
     */
    private DirectBroadcastingViewModel viewModel;
    private DirectBroadcastingRoom room;

    public LiveCastWhiteBoardControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
        getViews();
        // Runs before any room is bound, so canShowWhiteBoardTools returns false and the page,
        // count and zoom controls start invisible.
        updateControlVisibility();
        setClickListeners();
    }

    public LiveCastWhiteBoardControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupWhiteBoard() {
        // Ownership compares the room owner's id with the signed-in user's id. Only the owner gets
        // editing rights and the zoom listener below.
        boolean isOwner = room.getRoomInfo().getOwnerId() == AccountImpl.instance().getUserId();
        whiteBoard.setEditable(isOwner, isOwner);
        updatePenButton();

        whiteBoard.setOnNewLineCreated(new WhiteBoardImageView.OnNewDrawInfo() {
            @Override
            public void onNewDrawInfos(ArrayList<DrawInfo> drawInfos, DrawPositionControlInfo controlInfo) {
                // The analytics event is reported only while pen mode is on.
                if (whiteBoard.canDrawLines()) {
                    UMAnalyticsHelper.reportEvent(getContext(), "tab_live_cast_anchor", "标记功能使用");
                }
                if (viewModel != null) {
                    // Each batch of strokes is sent with the room id, the current whiteboard URL
                    // and a sequence number popped from the room, so every send consumes one
                    // number. A failure shows the returned message as a toast; success does
                    // nothing here.
                    viewModel.setWhiteboardDrawState(room.getRoomInfo().getRoomId(), drawInfos, controlInfo,
                            room.getWhiteBoardUrl(), room.popWhiteBoardStateSequence(), new OnSetWhiteBoardPoint() {
                                @Override
                                public void onFailure(String message) {
                                    RendavelToastUtils.INSTANCE.showToast(message);
                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                }
            }

            @Override
            public void onNewDrawInfo(DrawInfo drawInfo) {

            }
        });

        if (isOwner) {
            whiteBoard.setOnImageZoomListener(new WhiteBoardImageView.OnImageZoomListener() {
                @Override
                public void onZoomChanged(int yPosition) {
                    // The zoom control is GONE only after onZoomReset. The analytics event
                    // therefore fires on the first zoom change after a reset, not on every change.
                    if (zoomControl.getVisibility() == View.GONE) {
                        UMAnalyticsHelper.reportEvent(getContext(), "tab_live_cast_anchor", "放大缩小功能使用");
                    }
                    // The control's top margin follows the image: negative positions clamp to 0,
                    // then 10dp is added. For example, yPosition -40 at density 2 gives 0 + 20 =
                    // 20px.
                    yPosition = Math.max(yPosition, 0) + AndroidPlatformUtil.dpToPx(10, getContext());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) zoomControl.getLayoutParams();
                    // Without existing params, a right-aligned box 35dp tall with a 15dp right
                    // margin is built; otherwise only the top margin moves.
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(35, getContext()));
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.setMargins(0, yPosition, AndroidPlatformUtil.dpToPx(15, getContext()), 0);
                    } else {
                        layoutParams.topMargin = yPosition;
                    }
                    zoomControl.setLayoutParams(layoutParams);
                    zoomControl.setVisibility(VISIBLE);
                }

                @Override
                public void onZoomReset() {
                    zoomControl.setVisibility(GONE);
                }
            });
        }
    }

    private void getViews() {
        whiteBoard = findViewById(R.id.Q);
        eraseButton = findViewById(R.id.s);
        boardSwitchButton = findViewById(R.id.r);
        penButton = findViewById(R.id.D);
        previousPageButton = findViewById(R.id.I);
        nextPageButton = findViewById(R.id.C);
        countText = findViewById(R.id.q0);
        zoomControl = findViewById(R.id.B1);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.z, this);
    }

    /**
     * Tools show only when the bound room has a courseware with at least one photo and the
     * signed-in user owns the room. A missing room, room info or courseware returns false.
     */
    private boolean canShowWhiteBoardTools() {
        if (room == null ||
                room.getRoomInfo() == null ||
                room.getRoomInfo().getCourseWare() == null ||
                room.getRoomInfo().getCourseWare().getPhotos().size() < 1) {
            return false;
        }

        return room.getRoomInfo().getOwnerId() == AccountImpl.instance().getUserId();
    }

    private void setClickListeners() {
        eraseButton.setOnClickListener(this);
        boardSwitchButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
    }

    private void updatePenButton() {
        // The pen icon mirrors the drawing mode, so this must run after any change to
        // canDrawLines.
        if (whiteBoard.canDrawLines()) {
            penButton.setImageResource(R.drawable.q);
        } else {
            penButton.setImageResource(R.drawable.p);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.r == id) {
            if (clickListener != null) {
                clickListener.onBoardSwitch();
            }
        } else if (R.id.s == id) {
            UMAnalyticsHelper.reportEvent(getContext(), "tab_live_cast_anchor", "黑板擦功能使用");
            if (viewModel != null) {
                // The eraser sends a null stroke list with the current position info and a new
                // sequence number. Local lines clear only when the request succeeds; a failure
                // leaves the drawing in place and shows a toast.
                viewModel.setWhiteboardDrawState(room.getRoomInfo().getRoomId(), null,
                        whiteBoard.getControlInfo(), room.getWhiteBoardUrl(), room.popWhiteBoardStateSequence(),
                        new OnSetWhiteBoardPoint() {
                            @Override
                            public void onFailure(String message) {
                                RendavelToastUtils.INSTANCE.showToast(message);
                            }

                            @Override
                            public void onSuccess() {
                                whiteBoard.clearLines();
                            }
                        });
            }
        } else if (R.id.D == id) {
            UMAnalyticsHelper.reportEvent(getContext(), "tab_live_cast_anchor", "画笔按钮点击");
            // Toggles pen mode, then refreshes the icon to match.
            whiteBoard.setCanDrawLines(!whiteBoard.canDrawLines());
            updatePenButton();
        } else if (R.id.I == id) {
            if (clickListener != null) {
                clickListener.onPreviousPage();
            }
        } else if (R.id.C == id) {
            if (clickListener != null) {
                clickListener.onNextPage();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setWhiteBoardImageUrl(String url) {
        // Skips the reload only when the stored and new URLs are both non-empty and equal. An
        // empty or changed URL always reloads; calling twice with the same URL loads once.
        if (!TextUtils.isEmpty(whiteBoardImageUrl) && !TextUtils.isEmpty(url) && whiteBoardImageUrl.equals(url)) {
            return;
        }

        whiteBoardImageUrl = url;
        ImageLoadUtil.Companion.getImageLoader().displayImage(whiteBoardImageUrl, whiteBoard);
    }

    public void setChangeWhiteBoardButtonClick(OnChangeWhiteBoardButtonClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Can be called again after room data changes. INVISIBLE keeps the hidden controls' layout
     * space.
     */
    public void updateControlVisibility() {
        if (!canShowWhiteBoardTools()) {
            zoomControl.setVisibility(INVISIBLE);
            previousPageButton.setVisibility(INVISIBLE);
            nextPageButton.setVisibility(INVISIBLE);
            countText.setVisibility(INVISIBLE);
        } else {
            zoomControl.setVisibility(VISIBLE);
            previousPageButton.setVisibility(VISIBLE);
            nextPageButton.setVisibility(VISIBLE);
            countText.setVisibility(VISIBLE);
        }
    }

    public void addDrawInfo(DrawInfo drawInfo) {
        whiteBoard.addDrawInfo(drawInfo);
    }

    public void clearDrawings() {
        whiteBoard.clearLines();
    }

    public void setDrawPositionControlInfo(final DrawPositionControlInfo info) {
        whiteBoard.setPositionControlInfo(info, true);
    }

    /**
     * The page count text is never set in this class; callers write it through this getter.
     */
    public TextView getTvCount() {
        return countText;
    }

    /**
     * Room and view model are stored first because setupWhiteBoard and the visibility check read
     * them; room must not be null here.
     */
    public void bindRoom(DirectBroadcastingRoom room, DirectBroadcastingViewModel viewModel) {
        this.viewModel = viewModel;
        this.room = room;
        setWhiteBoardImageUrl(room.getWhiteBoardUrl());
        setupWhiteBoard();
        updateControlVisibility();
    }

    public interface OnChangeWhiteBoardButtonClick {

        void onPreviousPage();

        void onBoardSwitch();

        void onNextPage();

    }
}
