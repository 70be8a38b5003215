package com.obvalia.talk.baseservice.query

/**
 * Hears, on the main thread, that every query of a [QueryRoutineSession] has finished.
 */
interface CoroutineQueryListener {
    fun onComplete()
}
