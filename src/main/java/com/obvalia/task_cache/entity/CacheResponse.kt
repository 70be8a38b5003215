package com.obvalia.task_cache.entity

/**
 * The answer of a cache get: the value kept under the key, or null when there is none (missing,
 * expired or unreadable).
 */
class CacheResponse<T>(var data: T? = null)
