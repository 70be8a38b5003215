package com.rendavel.freetalk.model;

import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shared whiteboard of one call: the image both sides see, the strokes drawn on it and the
 * zoom and position of the view. Changes the peer makes arrive as push messages (1009 new image,
 * 1010 draw info) and are passed on to the whiteboard state listener.
 */
public class FreeTalkWhiteBoardManager {
    /**
     * Kind of a 1010 draw message ("dtype"), the same kinds /rtc/whiteboard/draw sends.
     */
    private static final int kDrawTypeStroke = 0;
    private static final int kDrawTypeClear = 1;
    private static final int kDrawTypePosition = 2;

    public interface OnWhiteBoardStateListener {
        void onWhiteBoardTransaction(DrawPositionControlInfo controlInfo);

        void onNewWhiteBoardImage();

        void onClearDrawInfo();

        void onNewDrawInfo(DrawInfo drawInfo);
    }

    private OnWhiteBoardStateListener whiteBoardStateListener;
    private String whiteBoardUrl;
    private final ArrayList<DrawInfo> drawInfos = new ArrayList<>();
    private DrawPositionControlInfo drawPositionControlInfo;

    public void setOnWhiteBoardStateListener(OnWhiteBoardStateListener listener) {
        whiteBoardStateListener = listener;
    }

    public String getWhiteBoardUrl() {
        return whiteBoardUrl;
    }

    public void setWhiteBoardUrl(String url) {
        whiteBoardUrl = url;
    }

    /**
     * The strokes on the current image, oldest first. Callers clear it when they wipe the board.
     */
    public ArrayList<DrawInfo> getDrawInfos() {
        return drawInfos;
    }

    public void addDrawInfo(DrawInfo drawInfo) {
        drawInfos.add(drawInfo);
    }

    public DrawPositionControlInfo getDrawPositionControlInfo() {
        return drawPositionControlInfo;
    }

    public void setDrawPositionControlInfo(DrawPositionControlInfo info) {
        drawPositionControlInfo = info;
    }

    /**
     * The peer put a new image on the board (push 1009, "url" of course "lessonid", page "pid").
     * Strokes and zoom belonged to the old image, so they are dropped.
     */
    public void handleMessageChangeWhiteBoard(String url, long lessonId, long pageId) {
        whiteBoardUrl = url;
        drawInfos.clear();
        drawPositionControlInfo = null;
        if (whiteBoardStateListener != null) {
            whiteBoardStateListener.onNewWhiteBoardImage();
        }
    }

    /**
     * The peer drew (push 1010): a stroke, a wipe of the board or a move of the view, by "dtype".
     * "drawinfo" is the JSON text of the stroke or of the position. Unreadable text is dropped.
     */
    public void handleMessageAddWhiteBoardDrawInfo(int drawType, String drawInfo) {
        try {
            if (kDrawTypeStroke == drawType) {
                DrawInfo info = new DrawInfo().parse(new JSONObject(drawInfo));
                drawInfos.add(info);
                if (whiteBoardStateListener != null) {
                    whiteBoardStateListener.onNewDrawInfo(info);
                }
            } else if (kDrawTypeClear == drawType) {
                drawInfos.clear();
                if (whiteBoardStateListener != null) {
                    whiteBoardStateListener.onClearDrawInfo();
                }
            } else if (kDrawTypePosition == drawType) {
                drawPositionControlInfo = new DrawPositionControlInfo().parse(new JSONObject(drawInfo));
                if (whiteBoardStateListener != null) {
                    whiteBoardStateListener.onWhiteBoardTransaction(drawPositionControlInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the board with its call: the listener is let go and the board is emptied.
     */
    public void close() {
        whiteBoardStateListener = null;
        whiteBoardUrl = null;
        drawInfos.clear();
        drawPositionControlInfo = null;
    }
}
