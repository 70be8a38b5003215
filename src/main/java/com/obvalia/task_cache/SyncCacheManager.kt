/*
 * Provides a process-wide singleton CacheManager whose get and put do nothing until init has
 * installed a CacheCore. Before that, get returns an empty CacheResponse and put returns false.
 * The initialized flag lives in the companion, so it gates every SyncCacheManager. Because init is
 * synchronized, only the first call takes effect.
 */
package com.obvalia.task_cache

import androidx.annotation.Size
import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.entity.CacheResponse
import kotlin.jvm.JvmStatic

class SyncCacheManager : CacheManager() {

    override fun <T> get(@Size key: String, clazz: Class<T>?): CacheResponse<T> {
        if (!initialized) {
            return CacheResponse()
        }
        return super.get(key, clazz)
    }

    override fun <T> put(@Size key: String, o: T, cacheTime: Long): Boolean {
        if (!initialized) {
            return false
        }
        return super.put(key, o, cacheTime)
    }

    companion object {
        @Volatile
        private var initialized: Boolean = false
        val instance: SyncCacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SyncCacheManager() }

        // Only the first call installs the cache core
        @JvmStatic
        @Synchronized
        fun init(cacheManager: CacheCore) {
            if (initialized) return
            instance.setCacheCore(cacheManager)
            // The flag is set only after the core is in place, so a thread that reads true from
            // the volatile flag also sees the installed core.
            initialized = true
        }
    }
}
