package com.obvalia.talk.baseservice.course;

/** Where the user came to a course from, for the course pages and the statistics. */
public enum Channel {
    kUnKnown(0),
    kAppLogic(1),
    kCourseList(2),
    kServicerProfile(3),
    kPurchased(4),
    kDirectBroadcastingDetail(5),
    kCourseCategory(6);

    private final int value;

    Channel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
