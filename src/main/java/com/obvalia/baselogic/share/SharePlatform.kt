package com.obvalia.baselogic.share

/**
 * Where content is shared to; [packageName] is the app that receives it (none for the app's own
 * chats).
 */
enum class SharePlatform(val packageName: String?) {
    RENDAVEL(null),
    WECHAT("com.tencent.mm"),
    WECHAT_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo")
}
