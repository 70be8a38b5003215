/*
 * Declares an empty Constants singleton object in the appointment utils package.
 */
package com.obvalia.teacher.appointment.utils

object Constants
