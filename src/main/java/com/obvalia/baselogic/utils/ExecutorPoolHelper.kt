package com.obvalia.baselogic.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executor the base layer runs its background work on: the app's pool once init has been
 * called, a small pool of its own before that.
 */
object ExecutorPoolHelper {

    @Volatile
    private var executor: Executor? = null

    private val fallback: Executor by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun init(executor: Executor) {
        this.executor = executor
    }

    @JvmStatic
    fun execute(task: Runnable) {
        (executor ?: fallback).execute(task)
    }
}
