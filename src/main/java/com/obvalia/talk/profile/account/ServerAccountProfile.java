package com.obvalia.talk.profile.account;

import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in teacher's own profile: what students see (ServicerProfile) and what only the
 * teacher sees. refresh() loads it from /profile/teacher/self/get, whose answer carries the
 * ServicerProfile keys and privilege, official, officialtype, pronouncetest, balance, stdprice,
 * baseprice, minprice, freetrial, urlparams, label, title, rating, tiptitle, tiptext,
 * denytrial, appointcnt, scheduled, afterclasscnt, talkedcnt, coursecreated, podcnt, canlive,
 * livecnt, followstu, followtea, following, picbook, recordhw, tpr, international, verified,
 * servicehours, classcnt, commentcnt, commentscore, starttime, birthday, identity,
 * countryphotos (urls), autoreply ({enabled, audio, duration}), series.
 */
public class ServerAccountProfile extends ServicerProfile implements IAccountProfile {

    /** The voice message played to students who call while the teacher is away. */
    public static class AutoReplyRadio implements java.io.Serializable {
        private final boolean enabled;
        private final String audioUrl;
        private final int duration;

        AutoReplyRadio(JSONObject json) {
            enabled = json.optBoolean("enabled");
            audioUrl = json.optString("audio");
            duration = json.optInt("duration");
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        /** Seconds. */
        public int getDuration() {
            return duration;
        }
    }

    private static final ServerAccountProfile instance = new ServerAccountProfile();

    private final transient List<OnProfileUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private transient JSONObject info;
    private boolean loaded;

    public static ServerAccountProfile getInstance() {
        return instance;
    }

    @Override
    public void refresh() {
        new HttpTaskBuilder("/profile/teacher/self/get")
                .setListener(task -> {
                    if (task.result.success && task.result.data != null) {
                        parse(task.result.data);
                        info = task.result.data;
                        loaded = true;
                        for (OnProfileUpdateListener listener : listeners) {
                            listener.onProfileUpdate();
                        }
                    }
                })
                .execute();
    }

    @Override
    public void registerOnProfileUpdateListener(OnProfileUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterOnProfileUpdateListener(OnProfileUpdateListener listener) {
        listeners.remove(listener);
    }

    /** The profile has been loaded for the logged-in teacher. */
    public boolean isLoggedIn() {
        return loaded;
    }

    @Override
    public double getBalance() {
        return info().optDouble("balance", 0);
    }

    public Privilege getPrivilege() {
        return Privilege.fromValue(info().optInt("privilege"));
    }

    /** A teacher of the official courses. */
    public boolean isOfficialTeacher() {
        return info().optBoolean("official");
    }

    /** The kind of official courses the teacher gives. */
    public int officialCourseType() {
        return info().optInt("officialtype");
    }

    public PronounceTestState pronounceTestState() {
        return PronounceTestState.fromValue(info().optInt("pronouncetest"));
    }

    /** The teacher's standard price. */
    public double getPrice() {
        return info().optDouble("stdprice", 0);
    }

    public String getPriceText() {
        return priceText(getPrice());
    }

    public String getBasePriceText() {
        return priceText(info().optDouble("baseprice", 0));
    }

    /** The lowest standard price the teacher may set. */
    public double getMinPrice() {
        return info().optDouble("minprice", 0);
    }

    /** The teacher's level, 0 for none. */
    public int teacherLevel() {
        return info().optInt("level");
    }

    public boolean isFreeTrialEnabled() {
        return info().optBoolean("freetrial");
    }

    /** The query that the teacher's web pages get. */
    public String getUrlParams() {
        return info().optString("urlparams");
    }

    public String getLabel() {
        return info().optString("label");
    }

    public String profileTitle() {
        return info().optString("title");
    }

    public double getRating() {
        return info().optDouble("rating", 0);
    }

    /** The rating shown in the teacher's own rating details. */
    public float ratingScore() {
        return score();
    }


    public String getTipTitle() {
        return info().optString("tiptitle");
    }

    public String getTipContent() {
        return info().optString("tiptext");
    }

    /** Students may no longer book free trials with the teacher. */
    public boolean getDenyTrial() {
        return info().optBoolean("denytrial");
    }

    public int appointmentCount() {
        return info().optInt("appointcnt");
    }

    public boolean hasScheduledCourses() {
        return info().optBoolean("scheduled");
    }

    /** Lessons waiting for the teacher's after-class work. */
    public int getAfterClassCount() {
        return info().optInt("afterclasscnt");
    }

    public int talkedStudentCount() {
        return info().optInt("talkedcnt");
    }

    public int createdCourseCount() {
        return info().optInt("coursecreated");
    }

    public int podCount() {
        return info().optInt("podcnt");
    }

    public boolean canDirectBroadcast() {
        return info().optBoolean("canlive");
    }

    public boolean canCreateSeries() {
        return info().optBoolean("series");
    }

    public int directBroadcastCount() {
        return info().optInt("livecnt");
    }

    public int followingStudentCount() {
        return info().optInt("followstu");
    }

    public int followingTeacherCount() {
        return info().optInt("followtea");
    }

    public int followingCount() {
        return info().optInt("following");
    }

    public boolean hasPictureBookTask() {
        return info().optBoolean("picbook");
    }

    public boolean hasRecordHomework() {
        return info().optBoolean("recordhw");
    }

    public boolean hasTprActivity() {
        return info().optBoolean("tpr");
    }

    public boolean isInternational() {
        return info().optBoolean("international");
    }

    public boolean isVerified() {
        return info().optBoolean("verified");
    }

    public int serviceHours() {
        return info().optInt("servicehours");
    }

    public int classCount() {
        return info().optInt("classcnt");
    }

    public int commentCount() {
        return info().optInt("commentcnt");
    }

    public double commentScore() {
        return info().optDouble("commentscore", 0);
    }

    /** When the teacher started teaching, in seconds; 0 when not given. */
    public long getStartTeachTime() {
        return info().optLong("starttime");
    }

    /** Seconds since 1970; 0 when not given. */
    public long getBirthday() {
        return info().optLong("birthday");
    }

    /** The kind of identity proof given with the nationality. */
    public int getIdentityId() {
        return info().optInt("identity");
    }

    /** The pictures proving the nationality. */
    public ArrayList<InnerPhoto> getCountryPhotos() {
        ArrayList<InnerPhoto> photos = new ArrayList<>();
        JSONArray urls = info().optJSONArray("countryphotos");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            photos.add(new InnerPhoto(urls.optString(i), urls.optString(i), false));
        }
        return photos;
    }

    public AutoReplyRadio getAutoReplyRadio() {
        JSONObject radio = info().optJSONObject("autoreply");
        return radio == null ? null : new AutoReplyRadio(radio);
    }

    private JSONObject info() {
        return info != null ? info : new JSONObject();
    }

    private static String priceText(double price) {
        return String.format(Locale.getDefault(), "%.2f", price);
    }
}
