/*
 * Holds one badge's read-only fields, built by BadgeTypeInfos.parse from one JSON object.
 */
package cn.obvalia.servicer.badge.model

import com.obvalia.talk.baseservice.data.GsonParseData

class BadgeInfo (val uid: Long, val avatar: String?, val title: String, val desc: String, val cn: Int, val key: String, val grayavatar: String, val istea: Boolean, val iskid: Boolean, val badgeinfotype: Int): GsonParseData
