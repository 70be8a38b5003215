package com.obvalia.talk.profile.profile;

/** Whether a teacher can take calls now; the value is the server's "status". */
public enum ServicerStatus {
    kOffline(0, "offline"),
    kOnline(1, "online"),
    kBusy(2, "busy");

    private final int value;
    private final String description;

    ServicerStatus(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /** An unknown value counts as offline. */
    public static ServicerStatus fromValue(int value) {
        for (ServicerStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return kOffline;
    }
}
