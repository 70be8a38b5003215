package com.obvalia.account.entity;

/** What an SMS code is asked for. */
public enum KVerifyCodeType {
    kRegister(1),
    kResetPassword(2),
    kModifyPhoneNumber(3);

    private final int value;

    KVerifyCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** An unknown value counts as a registration. */
    public static KVerifyCodeType fromValue(int value) {
        for (KVerifyCodeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return kRegister;
    }
}
