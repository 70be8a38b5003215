/*
 * Extends a user's profile with the teacher's public data. parse first lets UserInfo read its
 * keys, then reads the teacher keys from the same JSON. The copying constructor takes these fields
 * over only when the given member is itself a ServicerProfile. Certification type and teaching age
 * are never read from JSON; they come only from their setters or from copying, and tagText joins
 * them. The IP region is kept as text and turned back into a new JSONObject on each request.
 */
package com.obvalia.talk.profile.profile;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.profile.filter.UserLabel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A teacher as students see it: the user's profile and stucnt, fans, mutual, tagline, intro,
 * extdesc, photos (urls), scores (numbers), score, showscore, ratecnt, enjoy, ipregion ({country,
 * province, city}), price (per minute), coursecnt, govlogo, status.
 */
public class ServicerProfile extends UserInfo {
    /**
     * Offline until parse, the status constructor or setUserViews sets it.
     */
    private ServicerStatus status = ServicerStatus.kOffline;
    private int studentCount;
    private int followerCount;
    private boolean mutualFollow;
    private String tagline = "";
    private String introduction = "";
    private String extraDescription = "";
    /**
     * Both lists are final: parse clears and refills them, and copyProfile appends to the new,
     * empty ones.
     */
    private final ArrayList<Picture> photos = new ArrayList<>();
    private final ArrayList<Double> scores = new ArrayList<>();
    private float score;
    private boolean scoreShown;
    private int ratingCount;
    private boolean enjoyTeacher;
    /**
     * Kept as the JSON text of the region object, null when the server sent no object.
     */
    private String ipRegion;
    private double pricePerMinute;
    private int courseCount;
    private int govLogoId;
    /**
     * These two start empty; parse never touches them, so they keep their values across parses.
     */
    private String certificationType = "";
    private String teachingAge = "";
    private boolean badge;

    public ServicerProfile() {
    }

    /**
     * For any member that is not a ServicerProfile, the teacher fields keep their defaults, such
     * as offline status and empty lists.
     */
    public ServicerProfile(MemberInfo member) {
        super(member);
        if (member instanceof ServicerProfile) {
            copyProfile((ServicerProfile) member);
        }
    }

    /**
     * The given status wins over any status copied from the member.
     */
    public ServicerProfile(MemberInfo member, ServicerStatus status) {
        this(member);
        this.status = status;
    }

    @Override
    public ServicerProfile parse(JSONObject json) {
        // On null JSON, super.parse runs and the early return leaves every teacher field as it
        // was.
        super.parse(json);
        if (json == null) {
            return this;
        }
        // A missing or unknown status number becomes offline.
        status = ServicerStatus.fromValue(json.optInt("status"));
        studentCount = json.optInt("stucnt");
        followerCount = json.optInt("fans");
        mutualFollow = json.optBoolean("mutual");
        tagline = json.optString("tagline");
        introduction = json.optString("intro");
        extraDescription = json.optString("extdesc");
        // Cleared first, so a later parse replaces the photos instead of adding to them; a missing
        // array leaves the list empty.
        photos.clear();
        JSONArray photoArray = json.optJSONArray("photos");
        for (int i = 0; photoArray != null && i < photoArray.length(); i++) {
            photos.add(new Picture(photoArray.optString(i), false));
        }
        scores.clear();
        JSONArray scoreArray = json.optJSONArray("scores");
        for (int i = 0; scoreArray != null && i < scoreArray.length(); i++) {
            // org.json returns NaN for an entry that is not a number, and that NaN is kept in the
            // list.
            scores.add(scoreArray.optDouble(i));
        }
        // A missing score gives 0; the double is narrowed to float.
        score = (float) json.optDouble("score", 0);
        scoreShown = json.optBoolean("showscore");
        ratingCount = json.optInt("ratecnt");
        enjoyTeacher = json.optBoolean("enjoy");
        JSONObject region = json.optJSONObject("ipregion");
        // A missing key, or a value that is not an object, gives null.
        ipRegion = region == null ? null : region.toString();
        pricePerMinute = json.optDouble("price", 0);
        courseCount = json.optInt("coursecnt");
        govLogoId = json.optInt("govlogo");
        // This flag follows only the "badge" key, unlike the one in UserInfo that also counts the
        // badges list; hasBadge here overrides that one.
        badge = json.optBoolean("badge");
        return this;
    }

    /**
     * The lists become new containers holding the same Picture and Double elements as the other
     * profile.
     */
    private void copyProfile(ServicerProfile other) {
        status = other.status;
        studentCount = other.studentCount;
        followerCount = other.followerCount;
        mutualFollow = other.mutualFollow;
        tagline = other.tagline;
        introduction = other.introduction;
        extraDescription = other.extraDescription;
        photos.addAll(other.photos);
        scores.addAll(other.scores);
        score = other.score;
        scoreShown = other.scoreShown;
        ratingCount = other.ratingCount;
        enjoyTeacher = other.enjoyTeacher;
        ipRegion = other.ipRegion;
        pricePerMinute = other.pricePerMinute;
        courseCount = other.courseCount;
        govLogoId = other.govLogoId;
        certificationType = other.certificationType;
        teachingAge = other.teachingAge;
        badge = other.badge;
    }

    public ServicerStatus getStatus() {
        return status;
    }

    /** Takes the status others currently see. */
    public void setUserViews(UserViews views) {
        // A null views object leaves the status unchanged.
        if (views != null) {
            status = views.getStatus();
        }
    }

    /** How many students the teacher talked with. */
    public int getStudentCount() {
        return studentCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void increaseFollowerCount() {
        // Changes only this object's count; nothing is sent to the server.
        followerCount++;
    }

    public void decreaseFollowerCount() {
        // The count never goes below zero, so decreasing from 0 keeps it at 0.
        if (followerCount > 0) {
            followerCount--;
        }
    }

    /** The teacher and the user follow each other. */
    public boolean isMutualFollow() {
        return mutualFollow;
    }





    public String getTagline() {
        return tagline;
    }

    public String getIntroduction() {
        return introduction;
    }

    /** The description, else the introduction. */
    @Override
    public String getDescription(Context context) {
        String description = super.getDescription(context);
        // A null or empty description from UserInfo falls back to the introduction.
        return TextUtils.isEmpty(description) ? introduction : description;
    }

    public String getExtraDescription() {
        return extraDescription;
    }

    /** One line about the teacher: the tagline, else the start of the introduction. */
    public String brief(Context context) {
        if (!TextUtils.isEmpty(tagline)) {
            return tagline;
        }
        // Without a tagline, the introduction's first line is used: "Hi\nI teach English" gives
        // "Hi". An introduction with no newline is returned whole.
        int end = introduction.indexOf('\n');
        return end < 0 ? introduction : introduction.substring(0, end);
    }



    public ArrayList<Picture> getPhotos() {
        return photos;
    }


    /** The teacher's label with this name; null when none. */
    public UserLabel findLabel(String name) {
        // Returns the first label whose name matches; TextUtils.equals also accepts null on either
        // side.
        for (UserLabel label : getLabels()) {
            if (TextUtils.equals(label.getName(), name)) {
                return label;
            }
        }
        return null;
    }

    /** The rating in each rated aspect. */
    public ArrayList<Double> getScores() {
        return scores;
    }

    /** The average rating. */
    public float score() {
        return score;
    }

    public boolean isScoreShown() {
        return scoreShown;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    /** A teacher of the "enjoy" programme. */
    public boolean isEnjoyTeacher() {
        return enjoyTeacher;
    }

    /** Where the teacher's IP address is: {country, province, city}; null when unknown. */
    public JSONObject getIpRegion() {
        if (ipRegion == null) {
            return null;
        }
        try {
            // Each call builds a new object, so editing the result does not change the profile.
            return new JSONObject(ipRegion);
        } catch (JSONException e) {
            // Text that does not parse gives null, just as an unknown region does.
            return null;
        }
    }

    public double getPricePerMinute() {
        return pricePerMinute;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCurriculumCount(int count) {
        // Overwrites the count that parse read from "coursecnt" until the next parse.
        courseCount = count;
    }


    /** The teacher carries a government teaching licence logo. */
    public boolean hasGovLogo() {
        // Only an id above 0 counts, so 0 and negative ids mean no logo.
        return govLogoId > 0;
    }

    public int getGovLogoId() {
        return govLogoId;
    }

    public boolean hasBadge() {
        return badge;
    }

    public boolean hasCertification() {
        // Both null and "" mean no certification.
        return !TextUtils.isEmpty(certificationType);
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    /** The certification and teaching age set for recommendation lists, e.g. "TESOL · 5 years". */
    public String tagText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{certificationType, teachingAge}) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes only between two non-empty parts. "TESOL" and "5 years" give
                // "TESOL · 5 years", teaching age alone gives "5 years", and two empty parts give
                // "".
                text.append(text.length() > 0 ? " · " : "").append(part);
            }
        }
        return text.toString();
    }

    public void setTeachingAge(String teachingAge) {
        this.teachingAge = teachingAge;
    }
}
