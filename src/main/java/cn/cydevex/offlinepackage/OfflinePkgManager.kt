package cn.cydevex.offlinepackage

import android.os.Handler
import android.os.Looper
import android.os.StatFs
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import org.json.JSONObject

/**
 * Keeps track of the offline web packages (classroom H5 projects) the app runs from local files.
 * The server announces package updates by the "offline_package" push; an emergency update of a
 * project that a classroom has open is passed to that classroom, which restarts on it.
 */
class OfflinePkgManager private constructor() {

    /**
     * Told when an emergency update of the project arrives.
     */
    fun interface OPEmergencyListener {
        fun onEmergency(projectName: String)
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val emergencyListeners = HashMap<String, OPEmergencyListener>()

        /**
         * Where packages are fetched from.
         */
        @Volatile
        private var serverUrl: String = ""

        @Volatile
        private var largeUrl: String = ""

        @Volatile
        private var enabled = false

        @Volatile
        private var classroomExited = true

        /**
         * Sets the server the packages come from and, for large classrooms, their package address.
         */
        @JvmStatic
        fun init(serverUrl: String?, largeUrl: String?) {
            this.serverUrl = serverUrl ?: ""
            this.largeUrl = largeUrl ?: ""
        }

        /**
         * Offline packages are used only once enabled; until then updates are not handled.
         */
        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        /**
         * Free bytes of the storage the packages are kept on.
         */
        @JvmStatic
        fun getAvailableRom(): Long {
            val dir = ContextUtil.getContext()?.filesDir ?: return 0L
            return try {
                StatFs(dir.absolutePath).availableBytes
            } catch (e: IllegalArgumentException) {
                0L
            }
        }

        /**
         * Push "offline_package": {"project": name, "emergency": true|false}. An emergency update
         * goes to the classroom that has the project open, unless the classroom was exited.
         */
        @JvmStatic
        fun handlePushMessage(type: Int, message: JSONObject) {
            if (!enabled) {
                return
            }
            val body = message.optJSONObject("body") ?: message
            val project = body.optString("project", body.optString("name"))
            if (project.isEmpty()) {
                return
            }
            LogEx.info("offline package update: $project")
            val listener: OPEmergencyListener?
            synchronized(emergencyListeners) {
                listener = if (body.optBoolean("emergency") && !classroomExited) {
                    emergencyListeners[project]
                } else {
                    null
                }
            }
            listener?.let { mainHandler.post { it.onEmergency(project) } }
        }

        /**
         * A classroom running the project; it is entered, so emergencies reach it.
         */
        @JvmStatic
        fun registerEmergencyListener(projectName: String, listener: OPEmergencyListener) {
            synchronized(emergencyListeners) {
                emergencyListeners[projectName] = listener
                classroomExited = false
            }
        }

        @JvmStatic
        fun setClassroomExited(exited: Boolean) {
            classroomExited = exited
        }

        /**
         * The project's classroom is gone: its listener is dropped. resourcePath names the
         * large-classroom resources it used, which stay on disk for the next lesson.
         */
        @JvmStatic
        fun unloadProject(projectName: String?, resourcePath: String?) {
            synchronized(emergencyListeners) {
                if (projectName != null) {
                    emergencyListeners.remove(projectName)
                }
            }
        }

        @JvmStatic
        fun releaseAll() {
            synchronized(emergencyListeners) {
                emergencyListeners.clear()
            }
        }
    }
}
