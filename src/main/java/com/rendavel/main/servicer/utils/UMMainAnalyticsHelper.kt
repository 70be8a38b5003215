/*
 * Declares an empty singleton object with no members.
 */
package com.rendavel.main.servicer.utils

object UMMainAnalyticsHelper {
}
