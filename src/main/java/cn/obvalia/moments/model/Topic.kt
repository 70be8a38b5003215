package cn.obvalia.moments.model

import java.io.Serializable

/**
 * A label (topic) a moment can be filed under, as /ugc/live/label/list gives it; top > 0 marks
 * the label offered first.
 */
class Topic(var labelid: Long = 0, var labeldesc: String? = null, var top: Long = 0) : Serializable
