/*
 * Immutable outcome of a phone change; errorMessage is null on success.
 */
package com.obvalia.teacher.login.viewmodel

data class PhoneNumberModifiedTaskResult(
    val res: Boolean,
    val errorMessage: String?
)
