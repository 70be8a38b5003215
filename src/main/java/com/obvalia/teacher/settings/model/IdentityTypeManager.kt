package com.obvalia.teacher.settings.model

import android.app.Activity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * The kinds of identity proof (passport, ID card...) accepted for a nationality, loaded from
 * /teacher/identity/types {country} -> ent.items [{id, name, ename}] and kept per country, so that
 * getTypeName can name a chosen id without a request.
 */
object IdentityTypeManager {
    private val identityTypes = HashMap<String, ArrayList<IdentityType>>()

    /**
     * Answers the kept list at once when the country was loaded before; otherwise asks the server.
     * A failed request gives an empty list and the server's message.
     */
    fun getIdentityList(
        activity: Activity,
        country: String?,
        callback: (ArrayList<IdentityType>, String) -> Unit
    ) {
        val key = country.orEmpty()
        identityTypes[key]?.let {
            callback(ArrayList(it), "")
            return
        }
        HttpTaskBuilder("/teacher/identity/types")
            .addParam("country", key)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                if (task.result.success) {
                    val list = ArrayList<IdentityType>()
                    val items = task.result.data?.optJSONObject("ent")?.optJSONArray("items")
                    for (i in 0 until (items?.length() ?: 0)) {
                        val item = items?.optJSONObject(i) ?: continue
                        list.add(IdentityType(item.optInt("id"), item.optString("name"), item.optString("ename")))
                    }
                    identityTypes[key] = list
                    callback(ArrayList(list), "")
                } else {
                    callback(ArrayList(), task.result.errorMessage())
                }
            }
            .execute()
    }

    /**
     * The localized name of the identity type of the country; "" when the id is unknown or the
     * country's list was not loaded yet.
     */
    fun getTypeName(country: String?, id: Int): String {
        return identityTypes[country.orEmpty()]?.firstOrNull { it.id == id }?.name ?: ""
    }

}
