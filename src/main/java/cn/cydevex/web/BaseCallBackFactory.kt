/*
 * Chooses which callback a bridge call receives. The choice is keyed on the call's "module.method"
 * name, and creation is handed to a timed or a normal factory built from the same bridge and call.
 */
package cn.cydevex.web

class BaseCallBackFactory(mBridge: IWebBridge, private val call: IWebBridge.Call): ICallBackFactory  {

    private val bridge = mBridge

    override fun createCallback(): IWebBridge.CallbackImpl {
        val module = call.module
        val method = call.method
        val moduleName = "$module.$method"
        // A timed callback is used only when the companion flag is on and the name isn't
        // "http.post". For example, module "core" and method "info" give "core.info", which is
        // timed when the flag is on.
        return if (useTimeCallback && moduleName != "http.post") {
            TimeCallBackFactory(bridge, call).createCallback()
        } else {
            NormalCallBackFactory(bridge, call).createCallback()
        }
    }

    companion object {
        private val supportedMethods: Set<String> = setOf(
            "http.post", "core.info", "audio.checkPermission", "audio.startRecord", "audio.stopRecord"
        )
        private var useTimeCallback = false
    }

}
