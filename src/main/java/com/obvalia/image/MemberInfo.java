package com.obvalia.image;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user as other users see them: id, nickname, avatar, the remark the current user gave them,
 * and their role (1 a student, 2 a teacher).
 *
 * JSON: {"id": 12, "name": "nickname", "avatar": "url", "avatar_origin": "url", "remark": "...",
 * "cate": 2, "country": "CN", "gender": 1, "sign": "...", "ct": seconds}.
 */
public class MemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    protected long id;
    protected String nickname;
    protected String avatarUrl;
    protected String avatarOriginUrl;
    protected String remark;
    protected int role;
    protected String countryCode;
    protected int gender;
    protected String sign;
    protected long createTime;

    public MemberInfo() {
    }

    public MemberInfo(long id, int role) {
        this.id = id;
        this.role = role;
    }

    public MemberInfo(long id, String nickname, String avatarUrl, String avatarOriginUrl, int role) {
        this.id = id;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.avatarOriginUrl = avatarOriginUrl;
        this.role = role;
    }

    /**
     * A copy of the member part of another member (or of a profile built on one).
     */
    public MemberInfo(MemberInfo other) {
        if (other == null) {
            return;
        }
        id = other.id;
        nickname = other.nickname;
        avatarUrl = other.avatarUrl;
        avatarOriginUrl = other.avatarOriginUrl;
        remark = other.remark;
        role = other.role;
        countryCode = other.countryCode;
        gender = other.gender;
        sign = other.sign;
        createTime = other.createTime;
    }

    /**
     * Fills this member from JSON and returns it. A null object leaves it as it is.
     */
    public MemberInfo parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optLong("id");
        nickname = json.optString("name");
        avatarUrl = json.optString("avatar");
        avatarOriginUrl = json.optString("avatar_origin", avatarUrl);
        remark = json.optString("remark");
        role = json.optInt("cate");
        countryCode = json.optString("country");
        gender = json.optInt("gender");
        sign = json.optString("sign");
        createTime = json.optLong("ct");
        return this;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The remark the current user gave this member, else the nickname.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean hasRole(int role) {
        return this.role == role;
    }

    public String countryCode() {
        return countryCode;
    }

    /**
     * 1 male, 2 female, 0 not given.
     */
    public int gender() {
        return gender;
    }

    public String sign() {
        return sign;
    }

    /**
     * When the member signed up, in seconds.
     */
    public long getCreateTime() {
        return createTime;
    }
}
