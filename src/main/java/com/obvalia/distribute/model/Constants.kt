/*
 * Exposes one compile-time string constant through a companion object, so no instance is needed.
 */
package com.obvalia.distribute.model

class Constants {

    companion object {

        const val EVENT_ID_DISPATCH_ORDER= "Didi_shangke"

    }

}
