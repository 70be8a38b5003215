/*
 * An empty singleton object that declares no constants, so nothing can be read from it.
 */
package com.obvalia.teacher.login.utils

object Constants {
}
