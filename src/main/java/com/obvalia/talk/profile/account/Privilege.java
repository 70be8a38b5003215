package com.obvalia.talk.profile.account;

/** How far the teacher's application got: data missing, not passed, passed. */
public enum Privilege {
    kDataImperfect(0),
    kAuditDidNotCarried(1),
    kAuditThrough(2);

    private final int value;

    Privilege(int value) {
        this.value = value;
    }

    public static Privilege fromValue(int value) {
        for (Privilege privilege : values()) {
            if (privilege.value == value) {
                return privilege;
            }
        }
        return kDataImperfect;
    }
}
