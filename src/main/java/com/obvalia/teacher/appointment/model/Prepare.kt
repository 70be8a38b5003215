/*
 * Pairs prepared and preparing counts with an optional route string.
 */
package com.obvalia.teacher.appointment.model

data class Prepare(val preparedCount: Int, val preparingCount: Int, val route: String?)
