package cn.cydevex.web

/**
 * Makes the callback a bridge call answers through.
 */
interface ICallBackFactory {
    fun createCallback(): IWebBridge.CallbackImpl
}
