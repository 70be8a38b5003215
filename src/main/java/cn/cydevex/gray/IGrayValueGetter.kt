package cn.cydevex.gray

/**
 * Receives the value of one gray (staged roll-out) switch.
 */
interface IGrayValueGetter {
    fun onLoadStart(grayKey: String)

    /**
     * The server could not be asked; no fresh value follows.
     */
    fun onLoadFailed(grayKey: String)

    /**
     * The value the server gave in this run of the app.
     */
    fun onGrayResult(grayKey: String, isEnable: Boolean)

    /**
     * The value kept from an earlier run, given before the fresh one.
     */
    fun onCachedGrayResult(grayKey: String, isEnable: Boolean)
}
