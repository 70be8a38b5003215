package com.obvalia.baselogic.mdeia

/**
 * Observers of video playback, each under the tag that the page opening the player passes as its
 * "action_observe_tag"; a new observer replaces the one under the same tag.
 */
object VideoActionManager {

    private val observers = HashMap<String, VideoActionObserver>()

    @JvmStatic
    @Synchronized
    fun addObserver(tag: String, observer: VideoActionObserver) {
        observers[tag] = observer
    }
}
