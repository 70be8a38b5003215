package cn.cydevex.web

import com.obvalia.log.TKLog

/**
 * A callback that also logs how long the call took, from creating the callback to its answer.
 */
class TimeCallBackFactory(private val bridge: IWebBridge, private val call: IWebBridge.Call) : ICallBackFactory {

    override fun createCallback(): IWebBridge.CallbackImpl {
        val start = System.currentTimeMillis()
        val name = "${call.module}.${call.method}"
        return IWebBridge.CallbackImpl(bridge, call, {
            TKLog.logLoadTime(name, System.currentTimeMillis(), 200, "success", System.currentTimeMillis() - start)
            null
        }, {
            TKLog.logLoadTime(name, System.currentTimeMillis(), -1, "failure", System.currentTimeMillis() - start)
            null
        })
    }
}
