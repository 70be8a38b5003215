/*
 * Declares an empty singleton object that holds no constants yet.
 */
package com.rendavel.teacher.afterclass

object Constants
