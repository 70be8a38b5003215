package com.obvalia.log.model;

/**
 * A position of a resource in the app (spm): a = the product, b = the page, c = the area,
 * d = the element, e = the session; written as "a.b.c.d.e", unset parts left empty.
 */
public class SpmInfo {
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;

    public void setA(String a) {
        this.a = a;
    }

    public void setE(String e) {
        this.e = e;
    }

    @Override
    public String toString() {
        return part(a) + "." + part(b) + "." + part(c) + "." + part(d) + "." + part(e);
    }

    private static String part(String value) {
        return value == null ? "" : value;
    }
}
