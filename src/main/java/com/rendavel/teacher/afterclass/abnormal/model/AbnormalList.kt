/*
 * Parses a page of abnormal records and links each one to its student's profile. parseExtension
 * fills the users map and deposit, and parseItem looks up studentId in that map. The link
 * therefore depends on the extension being parsed before the items.
 */
package com.rendavel.teacher.afterclass.abnormal.model

import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class AbnormalList : QueryList<Abnormal>() {
    private val users = HashMap<Long, MemberInfo>()
    var deposit: Long = 0L
        private set

    override fun parseItem(jsonItem: JSONObject?): Abnormal {
        val result = Abnormal.parse(jsonItem)
        result.user = this.users[result.studentId]
        return result
    }

    override fun getQueryUrlSuffix(): String {
        return "/teacherapi/feedback/abnormalrecord/list"
    }

    override fun parseExtension(json: JSONObject) {

        val usersJson = json.optJSONArray("users")
        if (null != usersJson && usersJson.length() > 0) {
            val length = usersJson.length()
            for (i in 0 until length) {
                val memberInfo = MemberInfo().parse(usersJson.optJSONObject(i))
                // An entry with a repeated id replaces the earlier one.
                this.users[memberInfo.getId()] = memberInfo
            }
        }

        this.deposit = json.optLong("deposit")
    }
}
