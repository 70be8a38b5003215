package cn.cydevex.gray

import android.content.Context
import android.content.SharedPreferences
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.ContextUtil
import org.json.JSONObject

/**
 * Keeps the gray (staged roll-out) switches of this user. The table is asked from the server once
 * per run, at init or on first use; each answer is kept for the next run, whose callers get it
 * as the cached value until the fresh table arrives.
 */
class GrayManager private constructor() {

    private var prefs: SharedPreferences? = null
    private var cached: JSONObject = JSONObject()
    private var fresh: JSONObject? = null
    private var loading = false
    private val waiting = mutableListOf<(JSONObject?) -> Unit>()

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        cached = runCatching { JSONObject(prefs?.getString(KEY_TABLE, null) ?: "{}") }
            .getOrDefault(JSONObject())
        load(null)
    }

    private fun ensurePrefs() {
        if (prefs == null) {
            ContextUtil.getContext()?.let { init(it) }
        }
    }

    /**
     * The cached value of the switch, or null when none was ever given.
     */
    @Synchronized
    fun cachedValue(key: String): Boolean? {
        ensurePrefs()
        return if (cached.has(key)) readSwitch(cached, key) else null
    }

    /**
     * The value this run got from the server, else the cached one, else null.
     */
    @Synchronized
    fun currentValue(key: String): Boolean? {
        ensurePrefs()
        val table = fresh
        if (table != null) {
            return if (table.has(key)) readSwitch(table, key) else null
        }
        return cachedValue(key)
    }

    /**
     * Calls back with the fresh table, or null when the server could not be asked.
     */
    fun load(callback: ((JSONObject?) -> Unit)?) {
        val table: JSONObject?
        synchronized(this) {
            table = fresh
            if (table == null) {
                callback?.let { waiting.add(it) }
                if (loading) {
                    return
                }
                loading = true
            }
        }
        if (table != null) {
            callback?.invoke(table)
            return
        }
        HttpTaskBuilder(CONFIG_PATH).setListener { task ->
            val ent = if (task.result.success) task.result.data?.optJSONObject("ent") else null
            val done: List<(JSONObject?) -> Unit>
            synchronized(this) {
                loading = false
                if (ent != null) {
                    fresh = ent
                    cached = ent
                    prefs?.edit()?.putString(KEY_TABLE, ent.toString())?.apply()
                }
                done = waiting.toList()
                waiting.clear()
            }
            done.forEach { it.invoke(ent) }
        }.execute()
    }

    companion object {
        private const val PREFS = "gray_switches"
        private const val KEY_TABLE = "table"

        /**
         * Answers {"ent": {"<switch>": true|false, ...}} for the logged-in user.
         */
        const val CONFIG_PATH = "/base/gray/config/get"

        private val instance = GrayManager()

        @JvmStatic
        fun getInstance(): GrayManager = instance

        /**
         * A switch is on for true, 1 or "1"/"true"; missing means off.
         */
        internal fun readSwitch(table: JSONObject, key: String): Boolean {
            return when (val value = table.opt(key)) {
                is Boolean -> value
                is Number -> value.toInt() != 0
                is String -> value == "1" || value.equals("true", ignoreCase = true)
                else -> false
            }
        }
    }
}
