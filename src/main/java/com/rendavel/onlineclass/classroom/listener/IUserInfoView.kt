/*
 * A view showing a member; the click and touch listeners look it up.
 */
package com.rendavel.onlineclass.classroom.listener

import com.obvalia.image.MemberInfo

interface IUserInfoView {
    fun getUserInfo(): MemberInfo?
}
