/*
 * Declares a single getter that supplies an IBaseRoute to callers.
 */
package com.obvalia.baselogic.base

interface IBaseRouteContainer {
    fun getBaseRoute(): IBaseRoute
}
