package cn.obvalia.badge.model

import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import com.rendavel.chat.model.CheckInRedPaper
import org.json.JSONObject

/** Who opened a check-in red packet and what each got. */
class CheckInRedPaperGetter(val member: MemberInfo?, val amount: Long, val time: Long)

/**
 * The openers of one red packet, page by page (/im/group/redpaper/getters {id}); ent.info is the
 * packet itself, ext.users the openers.
 */
class CheckInRedPaperGetterList(private val redPaperId: Long) : QueryList<CheckInRedPaperGetter>() {
    var mCheInRedPaper: CheckInRedPaper? = null
        private set
    private val users = HashMap<Long, MemberInfo>()

    override fun getQueryUrlSuffix(): String = "/im/group/redpaper/getters"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("id", redPaperId)
    }

    override fun parseExtension(ext: JSONObject) {
        val array = ext.optJSONArray("users") ?: return
        for (i in 0 until array.length()) {
            val member = MemberInfo().parse(array.optJSONObject(i))
            users[member.getId()] = member
        }
    }

    override fun parseNotItemEntityBeforeItems(ent: JSONObject) {
        ent.optJSONObject("info")?.let { mCheInRedPaper = CheckInRedPaper().parse(it) }
    }

    override fun parseItem(json: JSONObject): CheckInRedPaperGetter =
        CheckInRedPaperGetter(users[json.optLong("uid")], json.optLong("amount"), json.optLong("ct"))
}
