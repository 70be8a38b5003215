package com.obvalia.baselogic.base

/**
 * The app's own entry points: main, login and register are ARouter paths; settings and splash are
 * activity class names, used with Class.forName.
 */
interface IBaseRoute {
    fun mainRoute(): String
    fun loginRoute(): String
    fun registerRoute(): String
    fun settingsRoute(): String
    fun splashRoute(): String
}
