package com.rendavel.rating.model;

/** The kinds of orders; the value is the server's "otype". */
public enum OrderType {
    kNormal(0),
    kAssessment(1),
    kFreeTrial(2);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    public static OrderType fromValue(int value) {
        for (OrderType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return kNormal;
    }
}
