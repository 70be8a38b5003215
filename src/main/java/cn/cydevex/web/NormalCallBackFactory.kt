package cn.cydevex.web

/**
 * A callback that only passes the answer back to the page.
 */
class NormalCallBackFactory(private val bridge: IWebBridge, private val call: IWebBridge.Call) : ICallBackFactory {

    override fun createCallback(): IWebBridge.CallbackImpl {
        return IWebBridge.CallbackImpl(bridge, call, null, null)
    }
}
