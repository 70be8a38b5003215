package com.obvalia.course.model;

/**
 * How a lesson's preparation is done in the chat with the teacher.
 */
public class PrepareConfig {

    /** What the student may send while preparing: text, voice or both. */
    public enum PrepareAbility {
        kText,
        kVoice,
        kVoiceAndText
    }
}
