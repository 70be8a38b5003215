package com.sydalin.autoinit.api

import com.sydalin.autoinit.interfaces.IAutoInitializer

object InitializerRegister {
    private val registered = ArrayList<IAutoInitializer>()

    /**
     * A fresh iterator on each read, so preInitialize and delayInitialize both walk the whole list.
     */
    val initializers: Iterator<IAutoInitializer>
        get() = registered.toList().iterator()

    fun register(initializer: IAutoInitializer) {
        registered.add(initializer)
    }
}
