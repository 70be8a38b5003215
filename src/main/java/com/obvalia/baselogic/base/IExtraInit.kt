package com.obvalia.baselogic.base

/**
 * App work that runs after BaseApp's own post-init.
 */
interface IExtraInit {
    fun onPostInit()
}
