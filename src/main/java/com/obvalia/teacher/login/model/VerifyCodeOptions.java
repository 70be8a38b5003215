package com.obvalia.teacher.login.model;

import com.obvalia.account.entity.KVerifyCodeType;

/**
 * What the SMS code screen is opened for: the phone the code went to, the password to keep with a
 * phone change, the kind of code, and the picture code (captcha) the server asked for first.
 */
public class VerifyCodeOptions {
    private final String countryCode;
    private final String phone;
    private final String password;
    private final KVerifyCodeType type;
    private boolean needPictureCode;
    private long pictureCodeId;
    private String pictureCodeUrl;
    private String securityCodeType;

    public VerifyCodeOptions(String countryCode, String phone, String password, KVerifyCodeType type) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.password = password;
        this.type = type;
    }

    public void setPictureCode(boolean needPictureCode, long pictureCodeId, String pictureCodeUrl) {
        this.needPictureCode = needPictureCode;
        this.pictureCodeId = pictureCodeId;
        this.pictureCodeUrl = pictureCodeUrl;
    }

    /** "security_check" or "upphone": the code is asked and checked through the security paths. */
    public void setSecurityCodeType(String securityCodeType) {
        this.securityCodeType = securityCodeType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public KVerifyCodeType getType() {
        return type;
    }

    public boolean needPictureCode() {
        return needPictureCode;
    }

    public long getPictureCodeId() {
        return pictureCodeId;
    }

    public String getPictureCodeUrl() {
        return pictureCodeUrl;
    }

    public String getSecurityCodeType() {
        return securityCodeType;
    }
}
