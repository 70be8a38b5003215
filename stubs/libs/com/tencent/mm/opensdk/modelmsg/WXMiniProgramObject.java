// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the mini-program share payload; WeChat is not installed here.
package com.tencent.mm.opensdk.modelmsg;

/**
 * Passed along share calls as an opaque payload; nothing reads its fields.
 */
public class WXMiniProgramObject {
}
