/*
 * Describes one media folder: its id, display name, the newest item's id and path used for its
 * thumbnail, and its item count. Null names and paths read back as empty strings.
 */
package cn.obvalia.picture.model

/**
 * 媒体目录
 */
class Bucket {

    var bucketId = 0
    private var displayName: String? = null

    var lastMediaId = 0
    private var latestMediaPath: String? = null

    var pictureCount = 0

    fun getDisplay(): String {
        return displayName ?: ""
    }

    fun setDisplay(displayName: String?) {
        this.displayName = displayName
    }

    fun getLastMediaPath(): String {
        return latestMediaPath ?: ""
    }

    fun setLastMediaPath(latestMediaPath: String?) {
        this.latestMediaPath = latestMediaPath
    }

    /**
     * Both parts must hold. A folder named "Camera" whose latest path lies under "/Pictures/"
     * returns false.
     */
    fun isCamera(): Boolean {
        if (displayName == "Camera" && latestMediaPath?.contains("/DCIM/Camera/") == true) {
            return true
        }
        return false
    }

}
