package com.obvalia.task_cache.mode

/**
 * Where a cache core keeps its entries.
 */
enum class CacheMode {
    MEMORY,
    DISK,
    BOTH
}
