/*
 * Empty class whose companion object declares no constants.
 */
package com.rendavel.teacher.constants

class Constants {
    companion object
}
