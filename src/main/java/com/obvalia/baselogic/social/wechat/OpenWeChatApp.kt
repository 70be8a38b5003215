package com.obvalia.baselogic.social.wechat

/**
 * The WeChat open-platform app this build is registered as (its app id), kept by BaseApp for the
 * WeChat login and share.
 */
class OpenWeChatApp(val appId: String)
