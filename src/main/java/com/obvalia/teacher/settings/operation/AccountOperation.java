package com.obvalia.teacher.settings.operation;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.teacher.settings.model.TeacherCertification;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher's account data that the account screens read and change: certificates, identity,
 * nationality, e-mail, education, work experience, introduction, salary account, the start of
 * teaching and whether the data is locked for review. Every answer comes back on the main thread;
 * a request bound to a finished activity gives no answer.
 */
public final class AccountOperation {

    public interface OnGetCertification {
        void onSuccess(@NonNull ArrayList<TeacherCertification> certifications);

        void onFailed(String errMsg);
    }

    public interface OnSetCertification {
        void onSuccess();

        void onFailed(String tip);
    }

    public interface OnSetStartTeachTime {
        void onSuccess();

        void onFailed(String errorMsg);
    }

    public interface OnModifyCountry {
        void onResult(boolean isOk, String reason);
    }

    public interface OnGetCertificateCount {
        /** url: the route of the certificate page. */
        void onResult(int count, String url);
    }

    public interface OnGetEducation {
        void onResult(boolean has);
    }

    public interface OnGetIntroduction {
        void onResult(String textIntro, String voiceIntroUrl);
    }

    public interface OnGetInfoLockState {
        /** isReadOnly: the data was submitted for review and can't be changed meanwhile. */
        void onResult(boolean isReadOnly);
    }

    public interface OnGetSalaryAccount {
        /** accountName is empty when no salary account was added. */
        void onResult(String accountName, String bankNameAbbr);
    }

    public interface OnGetWorkExperience {
        void onResult(String companyName, String postName);
    }

    public interface OnSetVoiceIntro {
        void onResult(boolean isOk, String errorMsg);
    }

    private AccountOperation() {
    }

    /** /teacher/certification/list -> ent.items [{type, identify, picture, status}]. */
    public static void getCertifications(Activity activity, OnGetCertification callback) {
        post(activity, "/teacher/certification/list", new JSONObject(), task -> {
            HttpEngine.Result result = task.result;
            if (result.success) {
                ArrayList<TeacherCertification> certifications = new ArrayList<>();
                JSONArray items = ent(result).optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        certifications.add(TeacherCertification.parse(item));
                    }
                }
                callback.onSuccess(certifications);
            } else {
                callback.onFailed(result.errorMessage());
            }
        });
    }

    /** Submits a certificate of the type for review: /teacher/certification/set. */
    public static void setCertification(Activity activity, String identify, String imageUrl, int type,
                                        OnSetCertification callback) {
        JSONObject params = params("type", type, "identify", identify, "picture", imageUrl);
        post(activity, "/teacher/certification/set", params, task -> {
            if (task.result.success) {
                callback.onSuccess();
            } else {
                callback.onFailed(task.result.errorMessage());
            }
        });
    }

    /** The nationality, the identity proof type and its pictures: /account/set/country. */
    public static void modifyCountry(Activity activity, int identityId, String country, JSONArray images,
                                     OnModifyCountry callback) {
        JSONObject params = params("country", country, "identity", identityId, "countrypictures", images);
        post(activity, "/account/set/country", params,
                task -> callback.onResult(task.result.success, task.result.errorMessage()));
    }

    /**
     * /base/account/email/get -> ent {email, verified}: the callback gets whether the address is
     * verified and the address ("" when none is bound or the request failed).
     */
    public static void getBindEmail(Activity activity, Function2<Boolean, String, Unit> callback) {
        post(activity, "/base/account/email/get", new JSONObject(), task -> {
            JSONObject ent = ent(task.result);
            callback.invoke(task.result.success && ent.optBoolean("verified"), ent.optString("email"));
        });
    }

    /** /teacher/certification/count -> ent {count, url}; nothing is answered when it fails. */
    public static void getCertificateCount(Activity activity, OnGetCertificateCount callback) {
        post(activity, "/teacher/certification/count", new JSONObject(), task -> {
            if (task.result.success) {
                JSONObject ent = ent(task.result);
                callback.onResult(ent.optInt("count"), ent.optString("url"));
            }
        });
    }

    /** Whether the user (0: the logged-in one) entered an education: /base/account/edu/list. */
    public static void getEducation(Activity activity, long id, OnGetEducation callback) {
        post(activity, "/base/account/edu/list", params("owner", id), task -> {
            JSONArray items = ent(task.result).optJSONArray("items");
            callback.onResult(task.result.success && items != null && items.length() > 0);
        });
    }

    /** The text and voice introduction of the user (0: the logged-in one): /teacher/introduction/get. */
    public static void getIntroduction(Activity activity, long id, OnGetIntroduction callback) {
        post(activity, "/teacher/introduction/get", params("owner", id), task -> {
            JSONObject ent = ent(task.result);
            callback.onResult(ent.optString("text"), ent.optString("audio"));
        });
    }

    /**
     * /teacher/identity/get -> ent {verified, info}: whether an identity proof was given, and the
     * qualifications it shows ("" for none).
     */
    public static void getIdentityInfo(Activity activity, Function2<Boolean, String, Unit> callback) {
        post(activity, "/teacher/identity/get", new JSONObject(), task -> {
            JSONObject ent = ent(task.result);
            callback.invoke(task.result.success && ent.optBoolean("verified"), ent.optString("info"));
        });
    }

    /** /teacher/info/lock/get -> ent {locked}; a failed request counts as not locked. */
    public static void getInfoLockState(Activity activity, OnGetInfoLockState callback) {
        post(activity, "/teacher/info/lock/get", new JSONObject(),
                task -> callback.onResult(task.result.success && ent(task.result).optBoolean("locked")));
    }

    /** /finance/basepay/teacher/account/info/get {uid} -> ent.account {account, bankabbr}. */
    public static void getSalaryAccount(Activity activity, OnGetSalaryAccount callback) {
        JSONObject params = params("uid", com.obvalia.account.AccountImpl.instance().getUserId());
        post(activity, "/finance/basepay/teacher/account/info/get", params, task -> {
            JSONObject account = ent(task.result).optJSONObject("account");
            callback.onResult(account == null ? "" : account.optString("account"),
                    account == null ? "" : account.optString("bankabbr"));
        });
    }

    /** The user's (0: the logged-in one) first job: /base/account/workexperience/list. */
    public static void getWorkExperience(Activity activity, long id, OnGetWorkExperience callback) {
        post(activity, "/base/account/workexperience/list", params("owner", id), task -> {
            JSONArray items = ent(task.result).optJSONArray("items");
            JSONObject first = items == null ? null : items.optJSONObject(0);
            callback.onResult(first == null ? "" : first.optString("company"),
                    first == null ? "" : first.optString("title"));
        });
    }

    /** When the teacher started teaching, in seconds; it can be set once: /teacher/starttime/set. */
    public static void setStartTeachTime(Activity activity, long seconds, OnSetStartTeachTime callback) {
        post(activity, "/teacher/starttime/set", params("starttime", seconds), task -> {
            if (task.result.success) {
                callback.onSuccess();
            } else {
                callback.onFailed(task.result.errorMessage());
            }
        });
    }

    /** The voice introduction: /base/account/audio/update {audio, audiodur}; once set, the account keeps it. */
    public static void setVoiceIntro(Activity activity, String url, int duration, OnSetVoiceIntro callback) {
        post(activity, "/base/account/audio/update", params("audio", url, "audiodur", duration), task -> {
            if (task.result.success) {
                AccountImpl.instance().update(params("audio", url, "audiodur", duration));
            }
            callback.onResult(task.result.success, task.result.errorMessage());
        });
    }

    private static void post(Activity activity, String path, JSONObject params, HttpTask.Listener listener) {
        new HttpTaskBuilder(path)
                .setParams(params)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                .setListener(listener)
                .execute();
    }

    private static JSONObject ent(HttpEngine.Result result) {
        JSONObject ent = result.data == null ? null : result.data.optJSONObject("ent");
        return ent == null ? new JSONObject() : ent;
    }

    private static JSONObject params(Object... keysAndValues) {
        JSONObject params = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            try {
                params.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL
                        : keysAndValues[i + 1]);
            } catch (org.json.JSONException ignored) {
                // keys are never null
            }
        }
        return params;
    }
}
