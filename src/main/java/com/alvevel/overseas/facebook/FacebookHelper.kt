/*
 * Declares an empty singleton object with no members, fields or state.
 */
package com.alvevel.overseas.facebook

object FacebookHelper
