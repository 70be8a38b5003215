/*
 * Maps each account request to its server path; value() gives the string that AccountTaskManager
 * and VerifyCodeHelper return from a BaseAccountTask's path(), which AccountImpl.http() then posts
 * to.
 */
package com.obvalia.account;

/** The server paths of the account. */
public enum AccountUrlSuffix {
    kLogin("/base/account/login"),
    kRegister("/base/account/register"),
    kRefreshLogin("/base/account/info/get"),
    kLogout("/base/account/logout"),
    kGetVerifyCode("/base/account/vcode/get"),
    kCheckVerifyCode("/base/account/vcode/check"),
    kResetPassword("/base/account/password/reset"),
    kModifyPhoneNumber("/base/account/phone/modify"),
    kUpdateNickName("/base/account/nickname/update"),
    kUpdateSign("/base/account/sign/update"),
    kUpdateGender("/base/account/gender/update"),
    kUpdateEnglishName("/base/account/ename/update"),
    kUpdateBirthday("/base/account/birthday/update");

    /**
     * Fixed per constant, so a path is changed only here.
     */
    private final String value;

    AccountUrlSuffix(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
