package com.obvalia.baselogic.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.MemberInfo
import com.obvalia.talk.profile.account.IAccountProfile

/**
 * Profile pages and the signed-in user's profile data, served at route
 * "/app_common/service/profile".
 */
interface ProfileService : IProvider {

    /**
     * The signed-in user's balance and remaining call time.
     */
    interface UserAccount {
        fun getBalance(): Double

        fun getCallSeconds(): Int
    }

    /**
     * Opens the profile page of [memberInfo] (a teacher's or a student's, after its role).
     */
    fun openProfile(context: Context?, memberInfo: MemberInfo?)

    /**
     * Opens the profile page of [memberInfo]; with [fromCourse] the page opens on the teacher's
     * courses.
     */
    fun openProfile(context: Context?, memberInfo: MemberInfo?, fromCourse: Boolean)

    /**
     * Opens the profile page of the user with this id.
     */
    fun openProfile(context: Context?, userId: Long)

    /**
     * Reloads the signed-in user's profile from the server.
     */
    fun refreshProfile()

    /**
     * The signed-in user's profile; null before the account is known.
     */
    fun getAccountProfile(): IAccountProfile?

    fun getUserAccount(): UserAccount
}
