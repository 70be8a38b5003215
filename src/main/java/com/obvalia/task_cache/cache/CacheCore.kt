/*
 * A get tries memory, then disk, and copies disk hits into memory in BOTH mode; a put writes to
 * each store the mode names. A disk file holds the expiry in milliseconds on its first line and
 * the JSON after it. Expired entries are dropped when they are read, and every disk write is
 * followed by a trim of the directory.
 */
package com.obvalia.task_cache.cache

import android.util.LruCache
import com.google.gson.Gson
import com.obvalia.task_cache.entity.CacheResponse
import com.obvalia.task_cache.mode.CacheMode
import java.io.File
import java.security.MessageDigest

/**
 * Keeps values with an expiry time, in memory, on disk or both ([CacheMode]). Values go to disk
 * as JSON (Gson) in one file per key under the cache path; sizes are in megabytes, and the
 * oldest entries go first when a store is full.
 */
class CacheCore private constructor(builder: Builder) {

    private val mode = builder.mode
    /**
     * Long math: 1 MB gives 1,048,576 bytes, and large sizes cannot overflow Int.
     */
    private val diskLimit = builder.diskSizeMb.toLong() * 1024 * 1024
    /**
     * Null without cachePath; fileOf then returns null and the disk steps are skipped.
     */
    private val dir: File? = builder.path?.let { File(it) }
    private val gson = Gson()
    /**
     * Sized in estimated bytes through sizeOf; maxOf keeps the limit positive when the size is 0
     * or less.
     */
    private val memory = object : LruCache<String, Entry>(maxOf(1, builder.memorySizeMb * 1024 * 1024)) {
        override fun sizeOf(key: String, value: Entry): Int = value.size
    }

    private class Entry(val value: Any?, val json: String, val expiry: Long) {
        /**
         * Estimate: two bytes per JSON character plus 64, so 100 characters count as 264.
         */
        val size: Int get() = json.length * 2 + 64
    }

    /**
     * A stored object of a class other than clazz is rebuilt from its JSON. A null clazz returns
     * the stored object as is and skips the disk, which needs a class to decode.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, clazz: Class<T>?): CacheResponse<T> {
        val now = System.currentTimeMillis()
        if (mode != CacheMode.DISK) {
            val entry = memory.get(key)
            if (entry != null) {
                if (entry.expiry > now) {
                    val value = entry.value
                    if (clazz == null || clazz.isInstance(value)) {
                        return CacheResponse(value as T?)
                    }
                    return CacheResponse(gson.fromJson(entry.json, clazz))
                }
                memory.remove(key)
            }
        }
        if (mode != CacheMode.MEMORY && clazz != null) {
            val file = fileOf(key) ?: return CacheResponse()
            if (!file.exists()) {
                return CacheResponse()
            }
            try {
                val text = file.readText()
                // With no newline, indexOf gives -1 and substring throws, so the catch below
                // deletes the file.
                val newline = text.indexOf('\n')
                val expiry = text.substring(0, newline).toLong()
                if (expiry <= now) {
                    file.delete()
                    return CacheResponse()
                }
                val json = text.substring(newline + 1)
                val value = gson.fromJson(json, clazz)
                if (mode == CacheMode.BOTH) {
                    memory.put(key, Entry(value, json, expiry))
                }
                return CacheResponse(value)
            } catch (e: Exception) {
                // Any read or parse failure deletes the file and falls through to an empty
                // response.
                file.delete()
            }
        }
        return CacheResponse()
    }

    /**
     * Keeps the value for cacheTime milliseconds.
     */
    fun <T> put(o: T, key: String, cacheTime: Long): Boolean {
        val json = try {
            gson.toJson(o)
        } catch (e: Exception) {
            return false
        }
        // For example, a cacheTime of 60,000 at now 1,000 gives 61,000. get counts expiry <= now
        // as expired, so a cacheTime of 0 or less is never read back.
        val expiry = System.currentTimeMillis() + cacheTime
        if (mode != CacheMode.DISK) {
            memory.put(key, Entry(o, json, expiry))
        }
        if (mode != CacheMode.MEMORY) {
            // Without a path, BOTH still reports success for the memory copy; DISK reports false.
            val file = fileOf(key) ?: return mode == CacheMode.BOTH
            try {
                file.parentFile?.mkdirs()
                file.writeText("$expiry\n$json")
                trimDisk()
            } catch (e: Exception) {
                return false
            }
        }
        return true
    }

    private fun fileOf(key: String): File? {
        val d = dir ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(d, digest.joinToString("") { "%02x".format(it) })
    }

    private fun trimDisk() {
        // Oldest first: with a 1 MB limit and files of 600, 500 and 300 KB, deleting the 600 KB
        // file leaves 800 KB and stops.
        val files = dir?.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= diskLimit) {
                break
            }
            total -= file.length()
            file.delete()
        }
    }

    class Builder {
        internal var mode = CacheMode.BOTH
        internal var memorySizeMb = 1
        internal var diskSizeMb = 1
        internal var path: String? = null

        fun cacheMode(mode: CacheMode): Builder {
            this.mode = mode
            return this
        }

        fun memoryCacheSize(sizeMb: Int): Builder {
            memorySizeMb = sizeMb
            return this
        }

        fun diskCacheSize(sizeMb: Int): Builder {
            diskSizeMb = sizeMb
            return this
        }

        fun cachePath(path: String): Builder {
            this.path = path
            return this
        }

        fun build(): CacheCore = CacheCore(this)
    }
}
