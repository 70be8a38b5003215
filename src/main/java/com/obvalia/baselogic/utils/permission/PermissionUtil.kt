package com.obvalia.baselogic.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obvalia.baselogic.popup.dialog.SimpleAlert

/**
 * Runtime permissions. A request asks the system only for what is not granted yet and answers
 * through its callback when the page passes the result on (onRequestPermissionsResult, done by
 * RendaVelBaseActivity). A request may carry texts that explain why, shown in an alert before
 * the system asks: "title" for the alert's title, and one text per kind ("storage", "camera",
 * "audio", "phone", "location").
 */
object PermissionUtil {

    private const val REQUEST_CODE = 0x5201

    @JvmField
    val instance = this

    private class Request(
        val permissions: List<String>,
        val callback: (Boolean) -> Unit,
        val onDenied: (() -> Unit)?
    )

    private val requests = ArrayList<Request>()

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) ==
            PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun hasPermissions(context: Context?, permissions: Array<out String?>): Boolean {
        if (context == null) {
            return false
        }
        return permissions.filterNotNull().all { hasPermission(context, it) }
    }

    /**
     * The permission for recording audio.
     */
    @JvmStatic
    fun getAudioPermission(): String {
        return Manifest.permission.RECORD_AUDIO
    }

    /**
     * Gives the permissions needed to read the user's pictures on this system.
     */
    @JvmStatic
    fun getReadImagePermissions(): () -> Array<String> {
        return {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Gives the permissions needed to read and keep the user's media files on this system.
     */
    @JvmStatic
    fun getStoragePermissions(): () -> Array<String> {
        return {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    @JvmStatic
    fun requestPermission(
        activity: Activity,
        permission: String,
        callback: (Boolean) -> Unit,
        onDenied: (() -> Unit)?
    ) {
        requestPermissions(activity, arrayOf(permission), callback, onDenied)
    }

    /**
     * Asks for [permissions]; [callback] gets whether all are granted, and [onDenied] also runs
     * when some are not.
     */
    @JvmStatic
    fun requestPermissions(
        activity: Activity,
        permissions: Array<out String?>,
        callback: (Boolean) -> Unit,
        onDenied: (() -> Unit)?
    ) {
        val missing = permissions.filterNotNull().filter { !hasPermission(activity, it) }
        if (missing.isEmpty()) {
            callback(true)
            return
        }
        requests.add(Request(missing, callback, onDenied))
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    /**
     * Asks for [permissions], first showing the texts of [descriptions] (see the class comment)
     * when there are any for what is missing; declining that alert answers false.
     */
    @JvmStatic
    fun requestPermissions(
        activity: Activity,
        permissions: Array<out String?>,
        descriptions: HashMap<String, String>?,
        callback: (Boolean) -> Unit
    ) {
        val missing = permissions.filterNotNull().filter { !hasPermission(activity, it) }
        if (missing.isEmpty()) {
            callback(true)
            return
        }
        val texts = missing.mapNotNull { descriptions?.get(kindOf(it)) }.distinct()
        if (texts.isEmpty()) {
            requestPermissions(activity, permissions, callback, null)
            return
        }
        SimpleAlert.Builder(activity)
            .setTitle(descriptions?.get("title"))
            .setMessage(texts.joinToString("\n"))
            .setShowCloseIcon(false)
            .setCancelable(false)
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    requestPermissions(activity, permissions, callback, null)
                } else {
                    callback(false)
                }
            }
            .show()
    }

    /**
     * Hands the system's answer to the requests waiting for these permissions.
     */
    @JvmStatic
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        val denied = HashSet<String>()
        val answered = HashSet<String>()
        permissions.forEachIndexed { i, permission ->
            answered.add(permission)
            if (i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission)
            }
        }
        val done = requests.filter { answered.containsAll(it.permissions) }
        requests.removeAll(done)
        for (request in done) {
            val granted = request.permissions.none { it in denied }
            request.callback(granted)
            if (!granted) {
                request.onDenied?.invoke()
            }
        }
    }

    private fun kindOf(permission: String): String {
        return when (permission) {
            Manifest.permission.CAMERA -> "camera"
            Manifest.permission.RECORD_AUDIO -> "audio"
            Manifest.permission.READ_PHONE_STATE -> "phone"
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION -> "location"
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO -> "storage"
            else -> ""
        }
    }
}
