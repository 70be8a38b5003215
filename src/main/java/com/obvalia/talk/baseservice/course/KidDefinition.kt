package com.obvalia.talk.baseservice.course

/**
 * Course kinds ("kid"). A kind is numbered by its category: 1 spoken English, 2 junior English,
 * 3 Singapore math, 4 sinology, 5 phonics.
 */
object KidDefinition {
    private const val kSingaporeMath = 3
    private const val kSinology = 4

    /** The course kind of a category. */
    @JvmStatic
    fun kidOf(category: Int): Long = category.toLong()

    @JvmStatic
    fun categoryOf(kid: Long): Int = kid.toInt()

    /** Whether a kind is one of the subject courses (Singapore math, sinology). */
    @JvmStatic
    fun matches(kid: Long): Boolean = categoryOf(kid) == kSingaporeMath || categoryOf(kid) == kSinology

    /** The quality level of a video definition (its height): 0 low, 1 standard, 2 high. */
    fun getLevel(definition: Int): Int = when {
        definition >= 720 -> 2
        definition >= 480 -> 1
        else -> 0
    }
}
