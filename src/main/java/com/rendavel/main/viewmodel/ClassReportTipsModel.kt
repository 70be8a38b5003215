/*
 * Immutable pair of tips text and route URL, both private properties.
 */
package com.rendavel.main.viewmodel

data class ClassReportTipsModel(
    private val tipsText: String,
    private val routeurl: String,
)
