/*
 * Holds one page state: the accumulated items and whether more pages exist.
 */
package com.obvalia.compose.data

data class DataList<T>(
    val hasMore: Boolean = false,
    val items: ArrayList<T> = arrayListOf()
)
