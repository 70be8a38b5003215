package com.obvalia.talk.profile.profile;

/** How a student's price was set: a special price for this student or the teacher's own. */
public enum PriceType {
    kSpecPrice,
    kAssignPrice
}
