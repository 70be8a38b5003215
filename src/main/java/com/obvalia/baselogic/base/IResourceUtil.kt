package com.obvalia.baselogic.base

/**
 * Resource ids that the app supplies to the base layer (icons and splash images).
 */
interface IResourceUtil {
    fun getResourceIdA(): Int
    fun getResourceIdB(): Int
    fun getResourceIdC(): Int
    fun getResourceIdE(): Int
    fun getResourceIdF(): Int
    fun getResourceIdG(): Int
    fun getResourceIdH(): Int
    fun getResourceIdI(): Int
    fun getResourceIdJ(): Int
    fun getResourceIdK(): Int
}
