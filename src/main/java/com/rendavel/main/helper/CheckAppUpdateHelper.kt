/*
 * Declares an empty singleton object that holds no state and defines no members.
 */
package com.rendavel.main.helper

object CheckAppUpdateHelper
