package cn.cydevex.web;

/**
 * What a web page asks the native pay flow to pay; its content is read by the app's pay module.
 */
public class PayInput {
}
