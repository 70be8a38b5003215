/*
 * Asks the fragment's homepage view model to load data for a fixed list of mode codes, kept in the
 * given order.
 */
package com.rendavel.teacher

private fun loadHomepageData(fragment: TeacherHomePageFragment) {
    val dataModes = listOf(12, 13, 5, 2, 3, 11, 15, 16, 14)

    fragment.homepageViewModel.requestData(ArrayList(dataModes))
}
