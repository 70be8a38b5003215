/*
 * Groups one badge category's title info with its badges, and builds a list of these groups from a
 * JSON response. parse walks the ent.badgetypeinfos array and builds a BadgeTitleInfo from each
 * entry's scalar fields. It builds a BadgeInfo for each object in that entry's badgeinfos array,
 * then pairs them. Any exception ends parsing, and parse returns only the groups finished so far.
 */
package cn.obvalia.servicer.badge.model

import org.json.JSONObject

class BadgeTypeInfos(val badgeInfo: ArrayList<BadgeInfo>, val badgeTitleInfo: BadgeTitleInfo) {

    companion object {

        fun parse(jsonObject: JSONObject) : List<BadgeTypeInfos> {
            val list = arrayListOf<BadgeTypeInfos>()

            try {
                // If "ent" is absent, optJSONObject returns null and the chained call throws a
                // NullPointerException, which the catch below turns into an empty result.
                val badgetypeinfosArray = jsonObject.optJSONObject("ent").optJSONArray("badgetypeinfos")
                if (badgetypeinfosArray != null) {
                    val len = badgetypeinfosArray.length()
                    for (typeinfos in 0 until len) {
                        // A non-object entry yields null here, so the next line throws and parsing
                        // stops, keeping only groups already added.
                        val typeinfosObject = badgetypeinfosArray.optJSONObject(typeinfos)
                        val badgeinfotype = typeinfosObject.optInt("badgeinfotype")
                        val badgetypeinfotitle = typeinfosObject.optString("badgetypeinfotitle")
                        val badgetypeinfototalcn = typeinfosObject.optInt("badgetypeinfototalcn")
                        val badgetypeinfogetcn = typeinfosObject.optInt("badgetypeinfogetcn")
                        var badgeTitleInfo = BadgeTitleInfo(badgeinfotype, badgetypeinfotitle, badgetypeinfototalcn, badgetypeinfogetcn)

                        val badgeinfosArray = typeinfosObject.optJSONArray("badgeinfos")
                        // A category with no badgeinfos array is dropped entirely, title included,
                        // while an empty array still yields a group with no badges.
                        if (badgeinfosArray != null) {
                            val badgeinfoArrayList: ArrayList<BadgeInfo> = arrayListOf()
                            val badgeinoLength = badgeinfosArray.length()
                            for (index in 0 until badgeinoLength) {
                                val badgeinfosObject = badgeinfosArray.optJSONObject(index)
                                // Non-object elements are skipped without aborting the whole
                                // parse.
                                if (badgeinfosObject != null) {
                                    val uid = badgeinfosObject.optLong("uid")
                                    val avatar = badgeinfosObject.optString("avatar")
                                    val title = badgeinfosObject.optString("title")
                                    val desc = badgeinfosObject.optString("desc")
                                    val cn = badgeinfosObject.optInt("cn")
                                    val key = badgeinfosObject.optString("key")
                                    val grayavatar = badgeinfosObject.optString("grayavatar")
                                    val istea = badgeinfosObject.optBoolean("istea")
                                    val iskid = badgeinfosObject.optBoolean("iskid")
                                    val badgeinfotype = badgeinfosObject.optInt("badgeinfotype")
                                    val badgeinfo = BadgeInfo(uid, avatar, title, desc, cn, key, grayavatar, istea, iskid, badgeinfotype)
                                    badgeinfoArrayList.add(badgeinfo)
                                }
                            }
                            val entity = BadgeTypeInfos(badgeinfoArrayList, badgeTitleInfo)
                            list.add(entity)
                        }
                    }
                }
            } catch (e: Exception) {

            }
            return list
        }
    }
}
