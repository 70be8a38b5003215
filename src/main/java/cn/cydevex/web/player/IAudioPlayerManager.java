package cn.cydevex.web.player;

/**
 * The audio player a web bridge plays page audio with; provided by the hosting screen.
 */
public interface IAudioPlayerManager {
}
