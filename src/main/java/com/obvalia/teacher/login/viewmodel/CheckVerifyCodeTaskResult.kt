/*
 * Immutable outcome of a verify-code check; only a successful security check sets ticket.
 */
package com.obvalia.teacher.login.viewmodel

import java.util.HashMap

data class CheckVerifyCodeTaskResult(
    val res: Boolean,
    val verifyCode: String?,
    val hasBindByOther: Boolean,
    val errorMessage: String?,
    val ext: HashMap<String,Any?>,
    val ticket: String?
)
