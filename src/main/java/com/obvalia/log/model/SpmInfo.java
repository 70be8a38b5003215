package com.obvalia.log.model;

/**
 * A position in the app for analytics ("spm"): five parts a.b.c.d.e (product, page, area, element,
 * session).
 */
public class SpmInfo {
    private String a = "";
    private String b = "";
    private String c = "";
    private String d = "";
    private String e = "";

    public void setA(String a) {
        this.a = a;
    }

    public void setE(String e) {
        this.e = e;
    }

    @Override
    public String toString() {
        return a + "." + b + "." + c + "." + d + "." + e;
    }
}
