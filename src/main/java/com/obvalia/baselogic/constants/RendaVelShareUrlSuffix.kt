package com.obvalia.baselogic.constants

/**
 * Paths of the app's shareable web pages, on the web host of [baseUrl]. [value] gives the full
 * URL; a path with %s placeholders is a template for String.format.
 */
enum class RendaVelShareUrlSuffix(private val suffix: String) {
    /** Template: user id, order id. */
    kShareOrderRecordUrl("/main/share/order/record?uid=%s&orderid=%s"),
    /** The note id is appended. */
    kNoteShareUrl("/main/share/note?noteid="),
    /** Template: room id, sharing user's id. */
    kShareDirectBroadcasting("/main/share/livecast?roomid=%s&uid=%s");

    fun value(): String {
        return baseUrl(false) + suffix
    }

    companion object {

        private const val DOMESTIC_HOST = "https://www.app-host.example"
        private const val INTERNATIONAL_HOST = "https://int.app-host.example"

        /**
         * The web host of the app's pages, without a trailing slash; the international host when
         * [international] is true.
         */
        @JvmStatic
        fun baseUrl(international: Boolean): String {
            return if (international) INTERNATIONAL_HOST else DOMESTIC_HOST
        }
    }
}
