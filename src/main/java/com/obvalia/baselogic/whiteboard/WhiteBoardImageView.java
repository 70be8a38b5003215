/*
 * Keeps a list of strokes over a picture that is shown through two matrices. baseMatrix fits the
 * picture centred in the view, and displayMatrix adds the user zoom on top: a scale, then a shift
 * transX/transY in view pixels. updateMatrix rebuilds both after any change to size, picture or
 * zoom. onTouchEvent sends touches to onDrawTouch or onZoomTouch. Drawing maps each touch through
 * the inverse of displayMatrix into picture fractions, and onDraw maps them back, so strokes stay
 * put on the picture at any zoom. Zoom travels as getControlInfo, whose shift is divided by the
 * view size; setPositionControlInfo multiplies it by this view's size, and waits for layout if the
 * view has none yet.
 */
package com.obvalia.baselogic.whiteboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;

import java.util.ArrayList;

/**
 * A picture that can be drawn on and zoomed, for whiteboards shared in calls and live rooms.
 *
 * When the board is editable, touches either draw strokes (pen mode, {@link #canDrawLines()}) or
 * zoom and move the picture (two fingers to zoom, one to move while zoomed). Each finished stroke
 * and each finished zoom is reported, so the other side can show the same; strokes and zoom that
 * come from the other side are shown with {@link #addDrawInfo} and {@link #setPositionControlInfo}.
 * Strokes are kept in picture coordinates (fractions of its width and height), so they follow the
 * picture when it is zoomed.
 */
public class WhiteBoardImageView extends AppCompatImageView {

    public interface OnNewDrawInfo {
        /**
         * A stroke was drawn here.
         */
        void onNewDrawInfo(DrawInfo drawInfo);

        /**
         * A stroke was drawn here: all strokes on the board, with its zoom.
         */
        void onNewDrawInfos(ArrayList<DrawInfo> drawInfos, DrawPositionControlInfo controlInfo);
    }

    public interface OnNewDrawPositionControlInfo {
        void onNewDrawPositionControlInfo(DrawPositionControlInfo info);
    }

    public interface OnImageZoomListener {
        /**
         * The picture is shown whole again.
         */
        void onZoomReset();

        /**
         * The picture is zoomed; {@code top} is the y of its top edge in the view, negative when
         * it starts above the view.
         */
        void onZoomChanged(int top);
    }

    /**
     * Upper bound of scale. Every path that sets the zoom keeps it in 1..4, so the picture is
     * never shown smaller than fitted.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Finished strokes, both local and received, drawn in insertion order beneath the stroke in
     * progress.
     */
    private final ArrayList<DrawInfo> drawInfos = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fits the picture centred in the view; it stays the identity until the view has a size.
     */
    private final Matrix baseMatrix = new Matrix();

    /**
     * baseMatrix followed by the user zoom. It is the image matrix, it maps stroke points for
     * drawing, and inverted it maps touches back to the picture.
     */
    private final Matrix displayMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    private OnNewDrawInfo onNewDrawInfo;

    private OnNewDrawPositionControlInfo onNewPosition;

    private OnImageZoomListener onZoomListener;

    private boolean editable = false;

    private boolean canDrawLines = false;

    /**
     * User zoom: the scale lies in 1..MAX_SCALE and is applied about the view's top-left. The
     * shift that follows is in view pixels, and clampTranslation keeps it within (1 - scale) *
     * size .. 0.
     */
    private float scale = 1f;

    private float transX = 0f;

    private float transY = 0f;

    /**
     * Zoom received before layout. onSizeChanged applies it, with pendingNotify, once the view has
     * a non-zero size.
     */
    private DrawPositionControlInfo pendingInfo;

    private boolean pendingNotify;

    /**
     * Stroke being drawn by the current touch, null between gestures. It joins drawInfos only on
     * ACTION_UP.
     */
    private DrawInfo currentLine;

    /**
     * Last pointer position in view pixels; each one-finger move pans by the difference from it.
     */
    private float lastX;

    private float lastY;

    /**
     * Set when a pinch or pan during the gesture moved the picture, so the zoom is reported once,
     * at the gesture's end.
     */
    private boolean zoomChanged = false;

    public WhiteBoardImageView(Context context) {
        this(context, null);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes the view draw through setImageMatrix, which updateMatrix
        // relies on.
        setScaleType(ScaleType.MATRIX);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 3 dp, e.g. 9 px at density 3.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The detector calls this during pinches; zoomBy keeps the focus point
                        // under the fingers.
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
    }

    /**
     * @param canDrawLines whether touches start in pen mode
     * @param editable     whether touches draw or zoom at all
     */
    public void setEditable(boolean canDrawLines, boolean editable) {
        this.canDrawLines = canDrawLines;
        this.editable = editable;
    }

    public boolean canDrawLines() {
        return canDrawLines;
    }

    public void setCanDrawLines(boolean canDrawLines) {
        this.canDrawLines = canDrawLines;
    }

    public void setOnNewLineCreated(OnNewDrawInfo listener) {
        onNewDrawInfo = listener;
    }

    public void setOnNewDrawPositionControlInfo(OnNewDrawPositionControlInfo listener) {
        onNewPosition = listener;
    }

    public void setOnImageZoomListener(OnImageZoomListener listener) {
        onZoomListener = listener;
    }

    public void addDrawInfo(DrawInfo drawInfo) {
        if (drawInfo != null) {
            // Received strokes are only stored and redrawn; the board's own stroke listener is not
            // called for them.
            drawInfos.add(drawInfo);
            invalidate();
        }
    }

    public void clearLines() {
        // Also drops a stroke in progress, so a finger lifted after clearing adds nothing.
        drawInfos.clear();
        currentLine = null;
        invalidate();
    }

    /**
     * The current zoom.
     */
    public DrawPositionControlInfo getControlInfo() {
        // max with 1 keeps an unlaid view from dividing by zero. The shift is stored as a fraction
        // of the view so that a board of another size can apply it: transX -500 in a 1000 px view
        // gives x -0.5.
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        return new DrawPositionControlInfo(scale, transX / width, transY / height);
    }

    /**
     * Zooms as [info] says (nothing for null); with [notify] the zoom listener hears of it.
     */
    public void setPositionControlInfo(DrawPositionControlInfo info, boolean notify) {
        if (info == null) {
            return;
        }
        // With zero sizes, clampTranslation would pin the shift to 0, so the zoom is held for
        // onSizeChanged. A later call before layout replaces it.
        if (getWidth() == 0 || getHeight() == 0) {
            pendingInfo = info;
            pendingNotify = notify;
            return;
        }
        // An out-of-range scale is clamped into 1..MAX_SCALE. The fractions are then turned back
        // into this view's pixels and clamped.
        scale = Math.max(1f, Math.min(MAX_SCALE, info.getScale()));
        transX = info.getX() * getWidth();
        transY = info.getY() * getHeight();
        clampTranslation();
        updateMatrix();
        if (notify) {
            notifyZoom();
        }
    }

    /**
     * Shows the picture whole again.
     */
    public void resetPosition() {
        // Clearing the pending zoom keeps a later first layout from applying it over the reset.
        pendingInfo = null;
        scale = 1f;
        transX = 0f;
        transY = 0f;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can call this override before the field initialisers have run,
        // while the matrices are still null.
        if (baseMatrix != null && displayMatrix != null) {
            updateMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A pending zoom is applied once, by re-entering setPositionControlInfo now that the size
        // is known. Otherwise the fit is recomputed for the new size.
        if (pendingInfo != null && w > 0 && h > 0) {
            DrawPositionControlInfo info = pendingInfo;
            pendingInfo = null;
            setPositionControlInfo(info, pendingNotify);
        } else {
            updateMatrix();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the picture through displayMatrix. Strokes are drawn over it, with the one
        // in progress last.
        super.onDraw(canvas);
        float[] size = contentSize();
        for (DrawInfo info : drawInfos) {
            drawLine(canvas, info, size);
        }
        if (currentLine != null) {
            drawLine(canvas, currentLine, size);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A board that is not editable keeps the default touch handling.
        if (!editable) {
            return super.onTouchEvent(event);
        }
        if (canDrawLines) {
            return onDrawTouch(event);
        }
        return onZoomTouch(event);
    }

    private boolean onDrawTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // New strokes are cate 0, which drawLine paints red, and carry the user id from
                // AccountImpl.
                currentLine = new DrawInfo(AccountImpl.instance().getUserId(), 0);
                addPoint(currentLine, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null) {
                    // Batched samples since the last event are added first, so fast strokes keep
                    // their shape.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addPoint(currentLine, event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addPoint(currentLine, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentLine != null) {
                    addPoint(currentLine, event.getX(), event.getY());
                    DrawInfo line = currentLine;
                    currentLine = null;
                    // The finished stroke is reported alone, then with all strokes and the current
                    // zoom. The list is a new one, so later additions to the board don't change
                    // it, but the strokes in it are shared.
                    drawInfos.add(line);
                    if (onNewDrawInfo != null) {
                        onNewDrawInfo.onNewDrawInfo(line);
                        onNewDrawInfo.onNewDrawInfos(new ArrayList<>(drawInfos), getControlInfo());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being reported.
                currentLine = null;
                break;
            default:
                break;
        }
        // Redraws after every event. Returning true keeps the rest of the gesture coming here.
        invalidate();
        return true;
    }

    private boolean onZoomTouch(MotionEvent event) {
        // The detector is fed first, so a pinch in this event has already zoomed before the switch
        // reads isInProgress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Each gesture starts with no change recorded.
                zoomChanged = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left keeps moving the picture from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger, no pinch in progress and a zoom above 1; at scale 1
                // the clamp would allow no shift anyway.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    clampTranslation();
                    updateMatrix();
                    zoomChanged = true;
                }
                // Updated even when no pan happened, so the next pan starts from here without a
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that moved the picture is reported: first the new zoom to the
                // other side, then the top edge to the zoom listener.
                if (zoomChanged) {
                    zoomChanged = false;
                    if (onNewPosition != null) {
                        onNewPosition.onNewDrawPositionControlInfo(getControlInfo());
                    }
                    notifyZoom();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // applied is the factor left after clamping. E.g. scale 1, factor 2 and focus x 500 give
        // newScale 2, applied 2 and transX = 500 - 500 * 2 = -500, so view x 500 still shows the
        // same point (500 * 2 - 500). At MAX_SCALE, applied is 1 and nothing moves.
        float applied = newScale / scale;
        // The point under the fingers stays where it is.
        transX = focusX - (focusX - transX) * applied;
        transY = focusY - (focusY - transY) * applied;
        scale = newScale;
        clampTranslation();
        updateMatrix();
        zoomChanged = true;
    }

    private void notifyZoom() {
        if (onZoomListener == null) {
            return;
        }
        // Scale 1 is reported as a reset. Otherwise the picture's top-left (0, 0) is mapped
        // through displayMatrix, and its y, truncated to int, is passed on.
        if (scale <= 1f) {
            onZoomListener.onZoomReset();
        } else {
            float[] top = {0, 0};
            displayMatrix.mapPoints(top);
            onZoomListener.onZoomChanged((int) top[1]);
        }
    }

    /**
     * Keeps the zoomed board covering the view: the shift lies between (1 - scale) * size and 0.
     */
    private void clampTranslation() {
        // E.g. at scale 2 on a 1000 px width, transX stays in -1000..0, so the 2000 px zoomed
        // board always covers 0..1000. At scale 1 the shift is forced to 0.
        float minX = (1f - scale) * getWidth();
        float minY = (1f - scale) * getHeight();
        transX = Math.max(minX, Math.min(0f, transX));
        transY = Math.max(minY, Math.min(0f, transY));
    }

    /**
     * The size of the picture in its own pixels; the view's size when there is no picture.
     */
    private float[] contentSize() {
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size falls back to the view size. max with 1 keeps the
        // fractions from dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            return new float[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
        }
        return new float[]{Math.max(1, getWidth()), Math.max(1, getHeight())};
    }

    private void updateMatrix() {
        float[] size = contentSize();
        baseMatrix.reset();
        if (getWidth() > 0 && getHeight() > 0) {
            // E.g. a 2000 x 1000 picture in a 1000 x 1000 view gets fit 0.5 and is moved down
            // (1000 - 500) / 2 = 250 to centre it.
            float fit = Math.min(getWidth() / size[0], getHeight() / size[1]);
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((getWidth() - size[0] * fit) / 2f,
                    (getHeight() - size[1] * fit) / 2f);
        }
        displayMatrix.set(baseMatrix);
        // User zoom is applied after the fit, about the view's top-left, and then shifted.
        displayMatrix.postScale(scale, scale);
        displayMatrix.postTranslate(transX, transY);
        setImageMatrix(displayMatrix);
        invalidate();
    }

    private void addPoint(DrawInfo line, float viewX, float viewY) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted drops the point.
        if (!displayMatrix.invert(inverse)) {
            return;
        }
        float[] point = {viewX, viewY};
        // E.g. with the 2000 x 1000 picture above and no zoom, a touch at (500, 500) maps to
        // (1000, 500) and is stored as (0.5, 0.5). Touches on the empty bands give fractions
        // outside 0..1.
        inverse.mapPoints(point);
        float[] size = contentSize();
        line.addPoint(point[0] / size[0], point[1] / size[1]);
    }

    private void drawLine(Canvas canvas, DrawInfo info, float[] size) {
        int length = info.getLength();
        // An empty stroke draws nothing.
        if (length == 0) {
            return;
        }
        // cate 0 is red; any other kind is blue.
        paint.setColor(info.getCate() == 0 ? Color.RED : Color.BLUE);
        Path path = new Path();
        float[] point = new float[2];
        for (int i = 0; i < length; i++) {
            DrawInfo.PointInfo p = info.get(i);
            point[0] = p.getX() * size[0];
            point[1] = p.getY() * size[1];
            displayMatrix.mapPoints(point);
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        }
        if (length == 1) {
            // A lone moveTo paints nothing, so a one-point stroke gets a 0.1 px segment and the
            // round cap shows as a dot.
            path.lineTo(point[0] + 0.1f, point[1]);
        }
        canvas.drawPath(path, paint);
    }
}
