package com.obvalia.talk.baseui.utils.voice;

/** A view playing a voice, known by the voice's url. */
public interface VoicePlayerTagInterface {
    String getUriTag();
}
