package com.obvalia.account;

import com.obvalia.account.callback.AccountTaskCallbackBase;

/** Changes to the account's own profile fields. */
public interface ProfileTask {
    /** 1 male, 2 female. */
    void updateGender(int gender, AccountTaskCallbackBase callback);

    void updateEnglishName(String englishName, AccountTaskCallbackBase callback);

    /** Seconds since 1970. */
    void updateBirthday(long birthday, AccountTaskCallbackBase callback);
}
