package cn.obvalia.picture.local

/**
 * A picker page that reports its result to the SelectLocalCallback its host gives it.
 */
interface SelectLocalCallbackContainer {
    fun setSelectLocalCallback(callback: SelectLocalCallback)
}
