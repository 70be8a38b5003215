/*
 * Immutable outcome of a verify-code request, including whether a picture code is needed, plus its
 * id and URL.
 */
package com.obvalia.teacher.login.viewmodel

data class GetVerifyCodeTaskResult(
    val res: Boolean,
    val needPictureCode: Boolean,
    val pictureCodeId: Long,
    val pictureUrl: String,
    val hasBindByOther: Boolean,
    val errorMessage: String?
)
