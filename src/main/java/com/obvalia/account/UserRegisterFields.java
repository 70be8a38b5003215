package com.obvalia.account;

/** What a registration sends; gender 0 and birthday -1 are left out. */
public class UserRegisterFields {
    /** Whether the server may make up the name. */
    public boolean autoName = false;
    public String phone;
    /** The phone's country calling code. */
    public String area;
    /** The SMS code. */
    public String code;
    /** Plain; the task sends its hash. */
    public String password;
    public String name;
    /** The version of this form. */
    public int version = 1;
    /** 1 male, 2 female. */
    public int gender = 0;
    /** Seconds since 1970. */
    public long birthday = -1;
}
