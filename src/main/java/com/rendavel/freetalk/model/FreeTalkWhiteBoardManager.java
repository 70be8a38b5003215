package com.rendavel.freetalk.model;

import android.app.Activity;

import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shared whiteboard of one call: the image both sides see, the strokes drawn on it and the
 * zoom and position of the view. Changes the peer makes arrive as push messages (1009 new image,
 * 1010 draw info) and are passed on to the whiteboard state listener. A lesson call also pages
 * through its course's coursewares: the pages of the current one, where the teacher is in it (the
 * record) and the list to turn to.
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

    public interface OnCourseWareChangeListener {
        void onCourseWareChanged(ArrayList<InnerPhoto> photos, int pageNo);
    }

    private OnWhiteBoardStateListener whiteBoardStateListener;
    private OnCourseWareChangeListener courseWareChangeListener;
    private ArrayList<InnerPhoto> photos = new ArrayList<>();
    private CourseWareRecord courseWareRecord;
    private ArrayList<CourseWare> courseWareList;
    private boolean canWhiteBoardPaint;
    private String whiteBoardUrl;
    private final ArrayList<DrawInfo> drawInfos = new ArrayList<>();
    private DrawPositionControlInfo drawPositionControlInfo;

    public void setOnWhiteBoardStateListener(OnWhiteBoardStateListener listener) {
        whiteBoardStateListener = listener;
    }

    public void setOnCourseWareChangeListener(OnCourseWareChangeListener listener) {
        courseWareChangeListener = listener;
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

    public ArrayList<InnerPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<InnerPhoto> photos) {
        this.photos = photos == null ? new ArrayList<>() : photos;
    }

    public CourseWareRecord getCourseWareRecord() {
        return courseWareRecord;
    }

    public void setCourseWareRecord(CourseWareRecord record) {
        courseWareRecord = record;
    }

    public ArrayList<CourseWare> getCourseWareList() {
        return courseWareList;
    }

    public void setCourseWareList(ArrayList<CourseWare> list) {
        courseWareList = list;
    }

    public boolean canWhiteBoardPaint() {
        return canWhiteBoardPaint;
    }

    public void setCanWhiteBoardPaint(boolean canPaint) {
        canWhiteBoardPaint = canPaint;
    }

    public int getCourseCount() {
        return courseWareList == null ? 0 : courseWareList.size();
    }

    /** The courseware the record is in, null when the list or the record is missing. */
    public CourseWare getCurrentCourseWare() {
        if (courseWareList == null || courseWareRecord == null) {
            return null;
        }
        for (CourseWare ware : courseWareList) {
            if (ware.getChapterId() == courseWareRecord.getChapterId()) {
                return ware;
            }
        }
        return null;
    }

    /** Turns to the last page of the courseware before; false when there is none. */
    public boolean turnPreCourseWare(Activity activity) {
        return turnCourseWare(activity, -1);
    }

    /** Turns to the first page of the next courseware; false when there is none. */
    public boolean turnNextCourseWare(Activity activity) {
        return turnCourseWare(activity, 1);
    }

    private boolean turnCourseWare(Activity activity, int step) {
        CourseWare current = getCurrentCourseWare();
        if (current == null) {
            return false;
        }
        int index = courseWareList.indexOf(current) + step;
        if (index < 0 || index >= courseWareList.size()) {
            return false;
        }
        turnToCourseWare(activity, courseWareList.get(index), step < 0 ? -1 : 0);
        return true;
    }

    /**
     * Loads the pages of the courseware and shows page pageNo of them (-1: the last). Each page
     * is its poster picture; the listener hears of the new pages.
     */
    public void turnToCourseWare(Activity activity, CourseWare ware, int pageNo) {
        new HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/get")
                .addParam("cid", ware.getChapterId())
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                .setListener(task -> {
                    JSONObject data = task.result.success ? task.result.data.optJSONObject("ent") : null;
                    if (data == null || data.optJSONObject("data") == null) {
                        return;
                    }
                    JSONArray sheets = data.optJSONObject("data").optJSONArray("sheets");
                    ArrayList<InnerPhoto> pages = new ArrayList<>();
                    for (int i = 0; sheets != null && i < sheets.length(); i++) {
                        JSONObject sheet = sheets.optJSONObject(i);
                        try {
                            JSONObject poster = sheet == null ? null : new JSONObject(sheet.optString("extraConfig")).optJSONObject("poster");
                            if (poster == null) {
                                continue;
                            }
                            String url = poster.optString("origin");
                            pages.add(new InnerPhoto().parse(new JSONObject().put("tiny", url).put("origin", url)
                                    .put("id", url).put("resid", sheet.optLong("index"))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        courseWareRecord = new CourseWareRecord().parse(new JSONObject().put("chapterid", ware.getChapterId()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    photos = pages;
                    if (courseWareChangeListener != null) {
                        courseWareChangeListener.onCourseWareChanged(pages, pageNo < 0 ? pages.size() - 1 : pageNo);
                    }
                }).execute();
    }

    /**
     * Ends the board with its call: the listener is let go and the board is emptied.
     */
    public void close() {
        whiteBoardStateListener = null;
        courseWareChangeListener = null;
        whiteBoardUrl = null;
        drawInfos.clear();
        drawPositionControlInfo = null;
    }
}
