/*
 * Holds a code and message that are set once in the constructor and only read after that.
 */
package cn.cydevex.web;

/**
 * Why a voice recording failed or stopped.
 */
public class VoiceRecordError {
    private final int code;
    private final String message;

    public VoiceRecordError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
