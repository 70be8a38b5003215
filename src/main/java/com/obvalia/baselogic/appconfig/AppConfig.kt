/*
 * Keeps string and boolean settings in in-memory maps keyed by name. Nothing here persists them,
 * so values last only as long as the process.
 */
package com.obvalia.baselogic.appconfig

object AppConfig {

    @JvmField
    val instance = this


    private val stringValues = HashMap<String, String>()
    private val boolValues = HashMap<String, Boolean>()
    private val intValues = HashMap<String, Int>()
    private val longValues = HashMap<String, Long>()


    /**
     * Returns the stored value, or callback if the key has never been put.
     */
    fun getString(key: String, callback: String): String {
        return stringValues[key] ?: callback
    }

    fun putString(key: String, value: String) {
        stringValues[key] = value
    }

    fun getBoolean(key: String, def: Boolean = false): Boolean {
        return boolValues[key] ?: def
    }

    fun putBoolean(key: String, value: Boolean) {
        boolValues[key] = value
    }
}
