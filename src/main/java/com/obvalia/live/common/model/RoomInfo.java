/*
 * Holds one live room parsed from the server's JSON, plus local edits: the owner, status, online
 * count, tip, enrolment and comment count can all change after parsing. parse fills every server
 * field and builds fresh assistant, courseware and lesson lists. copyInfo takes another room's
 * values and shares its lists rather than copying them. The derived getters convert units: seconds
 * to minutes, cents to yuan. They also pick the series lesson to show by comparing lesson end
 * times with the clock.
 */
package com.obvalia.live.common.model;

import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live course (room) as the server gives it: {"lid", "uid" (owner), "title", "desc", "avatar"
 * (cover url), "status" (0 idle, 1 live, 2 stopped), "ltype" (1 series), "beginst" (s),
 * "duration" (s), "price" and "priceques" (cents), "category", "categoryname", "playcn",
 * "livecn", "enrollcn", "enroll", "isgood", "followed", "istesview" (1 teachers only), "replycn",
 * "playback", "processing", "assistants" [uid], "coursewarepics" [photo], "wbidx",
 * "lessions" [lesson], "link"}. The owner comes from the answer's users.
 */
public class RoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Status {
        kIdle(0), kLive(1), kStopped(2);

        public final int value;

        Status(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Linear scan over the three constants. Any other code, e.g. 7, ends as kIdle, and so does
         * a missing status, which is read as 0.
         */
        public static Status fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return kIdle;
        }
    }

    /**
     * Filled only by RoomInfo.parse, since it has no setters. getPhotos returns the live list, so
     * a caller's edits show up in this courseware.
     */
    public static class CourseWare implements Serializable {
        private final ArrayList<InnerPhoto> photos = new ArrayList<>();
        private int lastestWhiteBoardIndex;

        public ArrayList<InnerPhoto> getPhotos() {
            return photos;
        }

        public int getLastestWhiteBoardIndex() {
            return lastestWhiteBoardIndex;
        }
    }

    private long roomId;
    /**
     * Never set by parse. RoomInfoList or another caller fills it through setOwner, and copyInfo
     * keeps an existing one.
     */
    private long ownerId;
    private ServicerProfile owner;
    private String title = "";
    private String description = "";
    private String prefaceStr = "";
    private Status status = Status.kIdle;
    private int liveType;
    private long startTime;
    private int durationSeconds;
    /**
     * Price in cents: getPrice and priceNumberStr turn it into yuan, and zero or less counts as
     * free.
     */
    private int price;
    private int questionPrice;
    private int categoryId;
    private String categoryName = "";
    private int playCount;
    private int onlineCount;
    private int enrollCount;
    private boolean enroll;
    private boolean good;
    private boolean followed;
    private boolean teacherOnly;
    private int replyCount;
    private boolean playback;
    private boolean videoInProcessing;
    /**
     * Neither parse nor copyInfo touches it; only setTip changes it, so it keeps its value across
     * both.
     */
    private int tip;
    private ArrayList<Long> assistants = new ArrayList<>();
    private CourseWare courseWare = new CourseWare();
    private ArrayList<SeriesDirectBroadcastingLesson> lessons = new ArrayList<>();
    private RendaVelLink rendaVelLink;

    /**
     * Fills this room from JSON and returns it; a null object leaves it as it is.
     */
    public RoomInfo parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Each opt call falls back to 0, false or "" when a key is missing. A partial object
        // therefore overwrites earlier values with those defaults instead of keeping them.
        roomId = json.optLong("lid");
        ownerId = json.optLong("uid");
        title = json.optString("title");
        description = json.optString("desc");
        prefaceStr = json.optString("avatar");
        status = Status.fromValue(json.optInt("status"));
        liveType = json.optInt("ltype");
        startTime = json.optLong("beginst");
        durationSeconds = json.optInt("duration");
        price = json.optInt("price");
        questionPrice = json.optInt("priceques");
        categoryId = json.optInt("category");
        categoryName = json.optString("categoryname");
        playCount = json.optInt("playcn");
        onlineCount = json.optInt("livecn");
        enrollCount = json.optInt("enrollcn");
        enroll = json.optBoolean("enroll");
        good = json.optBoolean("isgood");
        followed = json.optBoolean("followed");
        // An int flag, so only exactly 1 means teachers only; 0 or 2 reads as false.
        teacherOnly = json.optInt("istesview") == 1;
        replyCount = json.optInt("replycn");
        playback = json.optBoolean("playback");
        videoInProcessing = json.optBoolean("processing");
        // A fresh list rather than a cleared one, so a list handed out earlier, or shared through
        // copyInfo, keeps its old contents.
        assistants = new ArrayList<>();
        JSONArray array = json.optJSONArray("assistants");
        // The null check sits in the loop condition, so a missing array just leaves the list
        // empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            assistants.add(array.optLong(i));
        }
        courseWare = new CourseWare();
        courseWare.lastestWhiteBoardIndex = json.optInt("wbidx");
        array = json.optJSONArray("coursewarepics");
        for (int i = 0; array != null && i < array.length(); i++) {
            courseWare.photos.add(new InnerPhoto().parse(array.optJSONObject(i)));
        }
        lessons = new ArrayList<>();
        array = json.optJSONArray("lessions");
        for (int i = 0; array != null && i < array.length(); i++) {
            // A lesson entry that is not an object gives null here, and
            // SeriesDirectBroadcastingLesson.parse then keeps its defaults. The list still gets
            // one entry per array slot.
            lessons.add(new SeriesDirectBroadcastingLesson().parse(array.optJSONObject(i)));
        }
        JSONObject link = json.optJSONObject("link");
        // A missing link leaves null rather than an empty object, so callers of getRendaVelLink
        // must handle null.
        rendaVelLink = link == null ? null : new RendaVelLink().parse(link);
        return this;
    }

    /**
     * Takes the fields of another room; the owner stays unless this room has none.
     */
    public void copyInfo(RoomInfo other) {
        // Taken before any field is overwritten. This room's owner wins, else the other's, so
        // copying from a room without an owner does not erase this one's.
        ServicerProfile keptOwner = owner != null ? owner : other.owner;
        roomId = other.roomId;
        ownerId = other.ownerId;
        title = other.title;
        description = other.description;
        prefaceStr = other.prefaceStr;
        status = other.status;
        liveType = other.liveType;
        startTime = other.startTime;
        durationSeconds = other.durationSeconds;
        price = other.price;
        questionPrice = other.questionPrice;
        categoryId = other.categoryId;
        categoryName = other.categoryName;
        playCount = other.playCount;
        onlineCount = other.onlineCount;
        enrollCount = other.enrollCount;
        enroll = other.enroll;
        good = other.good;
        followed = other.followed;
        teacherOnly = other.teacherOnly;
        replyCount = other.replyCount;
        playback = other.playback;
        videoInProcessing = other.videoInProcessing;
        // The assistant list, courseware and lesson list are shared with other, not copied. A
        // change to them shows in both rooms until either one is parsed again and gets fresh
        // objects.
        assistants = other.assistants;
        courseWare = other.courseWare;
        lessons = other.lessons;
        rendaVelLink = other.rendaVelLink;
        owner = keptOwner;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public ServicerProfile getOwner() {
        return owner;
    }

    public void setOwner(ServicerProfile owner) {
        this.owner = owner;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrefaceStr() {
        return prefaceStr;
    }

    public int getLiveType() {
        return liveType;
    }

    /**
     * The title of the series lesson that plays next (or last), else the room's title.
     */
    public String getLessonTitleToPlay() {
        // Walks the lessons in list order and stops at the first one whose end is after now; this
        // does not sort them. E.g. with ends 100, 200, 300: now 150 picks the second lesson, now
        // 400 falls through to the third, and no lessons gives the room title.
        SeriesDirectBroadcastingLesson toPlay = null;
        // Lesson times are in seconds, so the clock is divided down to match.
        long now = System.currentTimeMillis() / 1000;
        for (SeriesDirectBroadcastingLesson lesson : lessons) {
            toPlay = lesson;
            if (lesson.getEndTime() > now) {
                break;
            }
        }
        return toPlay == null ? title : toPlay.getTitle();
    }

    /**
     * The start in seconds.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the same field as getStartTime.
     */
    public long getStartTimeInSeconds() {
        return startTime;
    }

    public String getStartTimeStr() {
        // The start is in seconds, so it is scaled by 1000 before formatting with the given
        // pattern.
        return TimeUtil.formatTime(startTime * 1000, "yyyy-MM-dd HH:mm");
    }

    /**
     * The length in minutes.
     */
    public int getDuration() {
        // Integer division drops the remainder: 150 s gives 2, and 59 s gives 0.
        return durationSeconds / 60;
    }

    public long getDurationInSeconds() {
        return durationSeconds;
    }

    /**
     * The price in yuan.
     */
    public float getPrice() {
        // Float division, so 1250 cents gives 12.5.
        return price / 100f;
    }

    public boolean isFree() {
        return price <= 0;
    }

    /**
     * The price in yuan without a trailing ".0", e.g. "12" or "12.5".
     */
    public String priceNumberStr() {
        // A whole-yuan price uses integer division to avoid ".0": 1200 gives "12". Otherwise it
        // uses float division: 1250 gives "12.5" and 1205 gives "12.05".
        return price % 100 == 0 ? String.valueOf(price / 100) : String.valueOf(price / 100f);
    }

    /**
     * The price of a question in cents.
     */
    public int getQuestionPrice() {
        return questionPrice;
    }

    public float getQuestionPriceFloat() {
        // The same cents-to-yuan division as getPrice: 250 gives 2.5.
        return questionPrice / 100f;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public boolean isEnroll() {
        return enroll;
    }

    public void setEnrolled() {
        // Guarded so a repeated call does not count the viewer twice; enrollCount rises only on
        // the first change to enrolled.
        if (!enroll) {
            enroll = true;
            enrollCount++;
        }
    }

    /**
     * A stopped room with its video ready can be played back.
     */
    public boolean canLPlayback() {
        // True if the room-level playback flag is set or if any series lesson carries its own
        // playback flag.
        return playback || hasPlaybackLesson();
    }

    public boolean hasPlaybackLesson() {
        // Returns at the first lesson that allows playback; an empty list gives false.
        for (SeriesDirectBroadcastingLesson lesson : lessons) {
            if (lesson.canPlayback()) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideoInProcessing() {
        return videoInProcessing;
    }

    /**
     * Whether the room shows as stopped (the live has ended).
     */
    public boolean showStop() {
        return status == Status.kStopped;
    }

    public boolean isGood() {
        return good;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isTeacherOnly() {
        return teacherOnly;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public ArrayList<Long> getAssistants() {
        return assistants;
    }

    public CourseWare getCourseWare() {
        return courseWare;
    }

    public ArrayList<SeriesDirectBroadcastingLesson> getLessons() {
        return lessons;
    }

    public int getLessonCount() {
        return lessons.size();
    }

    public long getFirstLessonId() {
        // 0 stands for "no lessons"; otherwise this is the first entry in list order.
        return lessons.isEmpty() ? 0 : lessons.get(0).getLessonId();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public RendaVelLink getRendaVelLink() {
        return rendaVelLink;
    }

    public int replyCount() {
        return replyCount;
    }

    public void increaseComment() {
        replyCount++;
    }

    public void decreaseComment() {
        // Stops at zero so an extra decrease cannot make the count negative; increaseComment has
        // no upper bound.
        if (replyCount > 0) {
            replyCount--;
        }
    }
}
