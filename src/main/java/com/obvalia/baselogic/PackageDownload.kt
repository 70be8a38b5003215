package com.obvalia.baselogic

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the download of the app's companion apps: the app store page when a store is installed,
 * else the download page on the web.
 */
object PackageDownload {

    private const val STUDENT_APP_PACKAGE = "com.rendavel.student"
    private const val PICTURE_BOOK_APP_PACKAGE = "com.alvevel.reading"

    @JvmStatic
    fun downloadStudentApp(context: Context) {
        openDownload(context, STUDENT_APP_PACKAGE)
    }

    @JvmStatic
    fun downloadPictureBookApp(context: Context) {
        openDownload(context, PICTURE_BOOK_APP_PACKAGE)
    }

    private fun openDownload(context: Context, packageName: String) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            val web = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(web)
            } catch (e2: ActivityNotFoundException) {
                // No app can open the page.
            }
        }
    }
}
