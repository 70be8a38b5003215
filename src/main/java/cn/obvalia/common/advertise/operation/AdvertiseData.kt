/*
 * Holds one advertisement entry; showType selects static or animated display, and dynamic carries
 * the animation data.
 */
package cn.obvalia.common.advertise.operation

import org.json.JSONArray

data class AdvertiseData(
    val showType: Int,
    val resourceType: Int,
    val adId: Int,
    val route: String,
    val width: Int,
    val height: Int,
    val shareImage: String,
    val name: String,
    val text: String,
    val image: String,
    val dynamic: JSONArray?
)
