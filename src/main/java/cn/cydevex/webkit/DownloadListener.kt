/*
 * Gives the platform download listener a name in this package, adding no members.
 */
package cn.cydevex.webkit

interface DownloadListener : android.webkit.DownloadListener
