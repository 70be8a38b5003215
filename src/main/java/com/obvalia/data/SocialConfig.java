package com.obvalia.data;

/**
 * Social platforms the app signs in with and shares to.
 */
public class SocialConfig {
    private SocialConfig() {
    }

    public enum SocialType {
        kQQ,
        kWeiXin
    }
}
