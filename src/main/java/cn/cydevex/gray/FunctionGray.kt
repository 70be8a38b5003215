package cn.cydevex.gray

/**
 * Asks whether a feature's gray (staged roll-out) switch is on for this user.
 */
object FunctionGray {

    /**
     * The switch as known now: this run's server value, else the cached one, else defValue.
     */
    @JvmStatic
    fun isEnabled(key: String, defValue: Boolean): Boolean {
        return GrayManager.getInstance().currentValue(key) ?: defValue
    }

    /**
     * Reports the cached value at once, when there is one, then the server's value of this run.
     */
    @JvmStatic
    fun fetchGrayValue(key: String, getter: IGrayValueGetter) {
        getter.onLoadStart(key)
        GrayManager.getInstance().cachedValue(key)?.let { getter.onCachedGrayResult(key, it) }
        GrayManager.getInstance().load { table ->
            if (table == null) {
                getter.onLoadFailed(key)
            } else {
                getter.onGrayResult(key, GrayManager.readSwitch(table, key))
            }
        }
    }

    /**
     * Runs onEnabled once when the switch is on, by its cached or its fresh value.
     */
    @JvmStatic
    fun check(key: String, onEnabled: () -> Unit) {
        var ran = false
        fetchGrayValue(key, object : IGrayValueGetter {
            override fun onLoadStart(grayKey: String) {
            }

            override fun onLoadFailed(grayKey: String) {
            }

            override fun onGrayResult(grayKey: String, isEnable: Boolean) {
                if (isEnable && !ran) {
                    ran = true
                    onEnabled()
                }
            }

            override fun onCachedGrayResult(grayKey: String, isEnable: Boolean) {
                onGrayResult(grayKey, isEnable)
            }
        })
    }
}
