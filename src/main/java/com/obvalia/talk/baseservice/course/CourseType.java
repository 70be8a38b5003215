package com.obvalia.talk.baseservice.course;

/** The kinds of lessons; the value is the server's "ctype". */
public enum CourseType {
    kAll(0),
    kOrdinary(1),
    kOfficial(2),
    kOrdinaryClass(3),
    kOfficialClass(4),
    kSingleClass(5);

    private final int value;

    CourseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int value() {
        return value;
    }

    /** An unknown value is an ordinary (free talk) lesson. */
    public static CourseType fromValue(int value) {
        for (CourseType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return kOrdinary;
    }
}
