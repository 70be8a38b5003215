/*
 * A serializable class with no properties and an empty companion object.
 */
package com.obvalia.base.appointment.module

import java.io.Serializable

class RecordLesson : Serializable {

    companion object
}
