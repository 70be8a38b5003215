/*
 * Wraps a CacheCore behind a read-write lock, so several get calls can run at once while each put
 * runs alone. The core starts as a default-built instance and can be replaced through
 * setCacheCore, which does not take the lock.
 */
package com.obvalia.task_cache

import androidx.annotation.Size
import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.entity.CacheResponse
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

open class CacheManager {

    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    private var cacheCore: CacheCore = CacheCore.Builder().build()

    private fun getCacheCore(): CacheCore {
        return cacheCore
    }

    open operator fun <T> get(@Size key: String, clazz: Class<T>?): CacheResponse<T> {
        lock.readLock().lock()
        return try {
            getCacheCore().get(key, clazz)
        } finally {
            lock.readLock().unlock()
        }
    }

    open fun <T> put(@Size key: String, o: T, cacheTime: Long): Boolean {
        lock.writeLock().lock()
        try {
            // The core's put takes the value first and the key second, the reverse of this
            // method's parameters.
            return getCacheCore().put(o, key, cacheTime)
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun setCacheCore(cacheCore: CacheCore) {
        this.cacheCore = cacheCore
    }

}
