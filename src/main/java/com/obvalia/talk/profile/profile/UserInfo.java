/*
 * Holds a user's profile beyond the member fields, including the data a teacher sees about a
 * student. parse lets MemberInfo read its keys first, then reads the rest, clearing and refilling
 * the label and badge lists. The badge flag and the price type are derived while parsing, not read
 * straight from a key. The copying constructor takes every field over when the given member is a
 * UserInfo, and otherwise leaves the defaults.
 */
package com.obvalia.talk.profile.profile;

import android.content.Context;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.profile.filter.UserLabel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's profile: the member fields and did, desc, photocnt, labels ({id, name}), audio,
 * audiodur, playtimes, purchasecnt, badges, badge; for a student seen by the teacher also
 * stuprice, spec (special price), lessoncnt, lasttalk, extra, newmsg, newstu, adjustlevel and
 * classinfo ({ctype, level, unit, lesson}).
 */
public class UserInfo extends MemberInfo {

    /** The course level a student is at. */
    public static class ClassInfo implements Serializable {
        /**
         * Missing keys give 0 for the course type and "" for the names.
         */
        private final long courseType;
        private final String levelName;
        private final String unitName;
        private final String lessonName;

        /**
         * Built only by UserInfo.parse, from the "classinfo" object.
         */
        ClassInfo(JSONObject json) {
            courseType = json.optLong("ctype");
            levelName = json.optString("level");
            unitName = json.optString("unit");
            lessonName = json.optString("lesson");
        }

        public long getCourseType() {
            return courseType;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getLessonName() {
            return lessonName;
        }
    }

    /**
     * These defaults hold until parse or the copying constructor sets them.
     */
    private String displayId = "";
    private String description = "";
    private int photoCount;
    private final ArrayList<UserLabel> labels = new ArrayList<>();
    private String audioUrl = "";
    private int audioDuration;
    private int playTimes;
    private int purchasedCourseCount;
    private final ArrayList<Badge> badges = new ArrayList<>();
    /**
     * True when the "badge" key was true or at least one badge was parsed.
     */
    private boolean badge;
    private double price;
    /**
     * The teacher's own price unless "spec" marks a special price.
     */
    private PriceType priceType = PriceType.kAssignPrice;
    private int lessonCount;
    private long lastTalkTime;
    private boolean extraEntry;
    private boolean newMessage;
    private boolean newStudent;
    private String adjustLevelUrl = "";
    /**
     * Null until a parse finds a "classinfo" object.
     */
    private ClassInfo classInfo;

    public UserInfo() {
    }

    /**
     * The lists become new containers holding the same label and badge objects; classInfo points
     * to the same object, whose fields are final.
     */
    public UserInfo(MemberInfo member) {
        super(member);
        if (member instanceof UserInfo) {
            UserInfo other = (UserInfo) member;
            displayId = other.displayId;
            description = other.description;
            photoCount = other.photoCount;
            labels.addAll(other.labels);
            audioUrl = other.audioUrl;
            audioDuration = other.audioDuration;
            playTimes = other.playTimes;
            purchasedCourseCount = other.purchasedCourseCount;
            badges.addAll(other.badges);
            badge = other.badge;
            price = other.price;
            priceType = other.priceType;
            lessonCount = other.lessonCount;
            lastTalkTime = other.lastTalkTime;
            extraEntry = other.extraEntry;
            newMessage = other.newMessage;
            newStudent = other.newStudent;
            adjustLevelUrl = other.adjustLevelUrl;
            classInfo = other.classInfo;
        }
    }

    @Override
    public UserInfo parse(JSONObject json) {
        // With null JSON the member fields are left to super.parse, and the early return keeps the
        // fields here as they were.
        super.parse(json);
        if (json == null) {
            return this;
        }
        displayId = json.optString("did");
        description = json.optString("desc");
        photoCount = json.optInt("photocnt");
        // Cleared first, so parsing again replaces the labels; a missing array leaves the list
        // empty.
        labels.clear();
        JSONArray labelArray = json.optJSONArray("labels");
        for (int i = 0; labelArray != null && i < labelArray.length(); i++) {
            JSONObject label = labelArray.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (label != null) {
                labels.add(new UserLabel().parse(label));
            }
        }
        audioUrl = json.optString("audio");
        audioDuration = json.optInt("audiodur");
        playTimes = json.optInt("playtimes");
        purchasedCourseCount = json.optInt("purchasecnt");
        badges.clear();
        JSONArray badgeArray = json.optJSONArray("badges");
        for (int i = 0; badgeArray != null && i < badgeArray.length(); i++) {
            JSONObject item = badgeArray.optJSONObject(i);
            // An entry that is not an object, or that parses to null, is skipped.
            Badge parsed = item == null ? null : new Badge().parse(item);
            if (parsed != null) {
                badges.add(parsed);
            }
        }
        // For example, "badge" false with two parsed badges still gives true; "badge" missing with
        // an empty list gives false.
        badge = json.optBoolean("badge") || !badges.isEmpty();
        // A missing student price gives 0.
        price = json.optDouble("stuprice", 0);
        // "spec" true gives kSpecPrice; false or missing gives kAssignPrice.
        priceType = json.optBoolean("spec") ? PriceType.kSpecPrice : PriceType.kAssignPrice;
        lessonCount = json.optInt("lessoncnt");
        lastTalkTime = json.optLong("lasttalk");
        extraEntry = json.optBoolean("extra");
        newMessage = json.optBoolean("newmsg");
        newStudent = json.optBoolean("newstu");
        adjustLevelUrl = json.optString("adjustlevel");
        JSONObject classJson = json.optJSONObject("classinfo");
        // Replaced on every parse, so a reply without "classinfo" clears a level read earlier.
        classInfo = classJson == null ? null : new ClassInfo(classJson);
        return this;
    }

    /** The id shown to users. */
    public String getDisplayId() {
        return displayId;
    }

    /**
     * Returns the "desc" value as parsed; the ServicerProfile override falls back to the
     * introduction when it is empty.
     */
    public String getDescription(Context context) {
        return description;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public ArrayList<UserLabel> getLabels() {
        return labels;
    }

    /** The voice introduction. */
    public String getAudioUrl() {
        return audioUrl;
    }

    /** Seconds. */
    public int getAudioDuration() {
        return audioDuration;
    }

    /** How often the voice introduction was played. */
    public int getPlayTimes() {
        return playTimes;
    }

    /** Counts one more play and returns the new count. */
    public int nextPlayTimes() {
        // The count goes up before it is returned, so 3 becomes 4 and 4 is returned; only this
        // object changes.
        return ++playTimes;
    }

    public int getPurchasedCourseCount() {
        return purchasedCourseCount;
    }

    public ArrayList<Badge> getBadges() {
        return badges;
    }

    public boolean hasBadge() {
        // Reflects the last parse or copy, whichever set it.
        return badge;
    }

    /** What the student pays the teacher. */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        // Leaves the price type unchanged; setPriceType sets that separately.
        this.price = price;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    /** Lessons the student had with the teacher. */
    public int getLessonCount() {
        return lessonCount;
    }

    /** Seconds; 0 when they never talked. */
    public long getLastTalkTime() {
        // Read from "lasttalk"; a missing key gives 0.
        return lastTalkTime;
    }

    public boolean hasExtraEntry() {
        return extraEntry;
    }

    public boolean hasNewMessage() {
        return newMessage;
    }

    public boolean isNewStudent() {
        return newStudent;
    }

    /** The page where the teacher changes the student's level. */
    public String getAdjustLevelUrl() {
        return adjustLevelUrl;
    }

    /** null when the student has no course level. */
    public ClassInfo getClassInfo() {
        return classInfo;
    }
}
