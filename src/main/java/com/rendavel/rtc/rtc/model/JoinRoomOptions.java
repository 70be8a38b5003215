/*
 * Carries the parameters an engine joins a room with, fixed once built. The Builder starts every
 * field at 0, null or false, and build copies its current values. So one Builder can make several
 * options, and later setter calls do not change options already built.
 */
package com.rendavel.rtc.rtc.model;

/**
 * What an engine joins a room with: the user, the room, the stream to publish, the room key
 * (the vendor's token), whether only to preview, and whether to join without audio focus.
 */
public class JoinRoomOptions {
    private final long userId;
    private final long roomId;
    private final String streamId;
    private final String roomKey;
    private final boolean preview;
    private final boolean ignoredFocus;

    private JoinRoomOptions(Builder builder) {
        userId = builder.userId;
        roomId = builder.roomId;
        streamId = builder.streamId;
        roomKey = builder.roomKey;
        preview = builder.preview;
        ignoredFocus = builder.ignoredFocus;
    }

    public long getUserId() {
        return userId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isIgnoredFocus() {
        return ignoredFocus;
    }

    @Override
    public String toString() {
        // roomKey is left out, so printing or logging the options never shows the key.
        return "JoinRoomOptions{userId=" + userId + ", roomId=" + roomId + ", streamId=" + streamId
                + ", preview=" + preview + ", ignoredFocus=" + ignoredFocus + "}";
    }

    public static class Builder {
        /**
         * Ids left unset stay 0 and strings left unset stay null; build does not check any field.
         */
        private long userId;
        private long roomId;
        private String streamId;
        private String roomKey;
        private boolean preview;
        private boolean ignoredFocus;

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRoomId(long roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder setRoomKey(String roomKey) {
            this.roomKey = roomKey;
            return this;
        }

        public Builder setPreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public Builder setIgnoredFocus(boolean ignoredFocus) {
            this.ignoredFocus = ignoredFocus;
            return this;
        }

        public JoinRoomOptions build() {
            return new JoinRoomOptions(this);
        }
    }
}
