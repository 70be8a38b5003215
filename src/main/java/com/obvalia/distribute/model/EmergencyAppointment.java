/*
 * Holds one appointment offer read from a JSON response with optional "ent" and "ext" objects.
 * parse fills fields from ent.info first, then from ent, then from ext. That order matters because
 * the high-will flag in ext also checks the exclusive dispatch type read from info. The time is
 * kept in seconds and is converted to milliseconds only when formatted. Two instances are equal
 * when their ids match.
 */
package com.obvalia.distribute.model;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import cn.cydevex.util.GeneralTimeUtil;

import com.obvalia.talk.baseservice.course.CourseType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

public class EmergencyAppointment {

    /**
     * Limits annotated ints to K_DEFAULT or K_SUBSTITUTE; with SOURCE retention the check is only
     * made at build time by lint, not at runtime.
     */
    @IntDef(value = {K_DEFAULT, K_SUBSTITUTE})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.TYPE_PARAMETER,ElementType.FIELD,ElementType.METHOD})
    public @interface EmergencyAppointmentType {
    }

    public final static int K_DEFAULT = 0;
    public final static int K_SUBSTITUTE = 1;

    private long mId;
    private long mTime;
    private String mCourseName;
    private String mStudentName;
    /**
     * Holds the response's dtype, which the manager compares with K_SUBSTITUTE to decide what
     * follows an accepted order.
     */
    private int mEmergencyType;
    private CourseType mCourseType;
    private String mLevelText;
    private String mSecTitle;
    private String mTip;
    private String mTipOpen;
    private int mPrepareStatus;
    //是否是优先给大兔老师
    private boolean ishighwill;
    /**
     * 独占接单类型： 0-非独占，100-只允许大兔老师接
     */
    private int exclusiveDispatchType = 0;
    /**
     * 独占接单文本描述
     */
    private String exclusiveDispatchText = "";

    /**
     * Returns null only when a NullPointerException is thrown, for example when jsonObject itself
     * is null; a missing section just leaves fields at their defaults.
     */
    @Nullable
    public static EmergencyAppointment parse(JSONObject jsonObject) {
        EmergencyAppointment emergencyAppointment = new EmergencyAppointment();
        try {
            JSONObject ent = jsonObject.optJSONObject("ent");
            JSONObject ext = jsonObject.optJSONObject("ext");
            // Without ent, every field below keeps its field default: null strings, zero numbers,
            // exclusiveDispatchType 0 and exclusiveDispatchText empty.
            if (ent != null) {
                JSONObject info = ent.optJSONObject("info");
                if (info != null) {
                    // An id of 0, which is also the result when info or "id" is missing, is what
                    // the manager treats as no pending appointment.
                    emergencyAppointment.mId = info.optLong("id");
                    emergencyAppointment.mTime = info.optLong("stamp");
                    emergencyAppointment.mCourseName = info.optString("title");
                    emergencyAppointment.mEmergencyType= info.optInt("dtype");
                    emergencyAppointment.mCourseType = CourseType.fromValue(info.optInt("ctype"));
                    // Must be read before the ext block, because ishighwill depends on it.
                    emergencyAppointment.exclusiveDispatchType = info.optInt("exclusivedispatchtype");
                }
                emergencyAppointment.mStudentName = ent.optString("stu_name");
                emergencyAppointment.mLevelText = ent.optString("level_text");
                emergencyAppointment.mSecTitle = ent.optString("sec_title");
                emergencyAppointment.mPrepareStatus = ent.optInt("prepare_status");
                emergencyAppointment.exclusiveDispatchText = ent.optString("exclusivedispatchtext");
            }

            if (ext != null) {
                emergencyAppointment.mTip = ext.optString("tip");
                emergencyAppointment.mTipOpen = ext.optString("tipopen");
                // Example: "ishighwill" false with exclusivedispatchtype 100 gives true. When ext
                // is absent the flag stays false even for type 100.
                emergencyAppointment.ishighwill = ext.optBoolean("ishighwill") || emergencyAppointment.exclusiveDispatchType == 100;
            }

        } catch (NullPointerException e) {
            return null;
        }
        return emergencyAppointment;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public CourseType getCourseType() {
        return mCourseType;
    }

    /**
     * @return 返回时间戳。单位秒
     */
    public long getTime() {
        return mTime;
    }

    /**
     * @return 格式化后的时间字符串
     */
    public String getTimeStr() {
        // Seconds to milliseconds: a stamp of 1000 becomes 1,000,000 ms.
        return GeneralTimeUtil.formatTime(mTime * 1000);
    }

    /**
     * Compares ids only, so two appointments with the same id but different titles are equal, and
     * two parsed without info (both id 0) are equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmergencyAppointment) {
            EmergencyAppointment compareObj = (EmergencyAppointment) obj;
            return mId == compareObj.getId();
        }
        return false;
    }

    public String getLevelText() {
        return mLevelText;
    }

    public String getSecTitle() {
        return mSecTitle;
    }

    public String getTip() {
        return mTip;
    }

    public String getTipOpen() {
        return mTipOpen;
    }

    public long getId() {
        return mId;
    }

    /**
     * Changing the id also changes what equals compares.
     */
    public void setId(long id) {
        mId = id;
    }

    public int getPrepareStatus() {
        return mPrepareStatus;
    }

    public int getEmergencyType() {
        return mEmergencyType;
    }

    public boolean isHighWill() {
        return ishighwill;
    }

    /**
     * 获取独占接单文案
     */
    public String getExclusiveDispatchText() {
        return exclusiveDispatchText;
    }
}
