package com.rendavel.classroom.base.model;

/**
 * The frame of a member's tile: border colour (ARGB), border width (px) and corner radius.
 */
public class UserViewStyle {
    public int borderColor;
    public int borderWidth;
    public int borderRadius;

    public UserViewStyle(int borderColor, int borderWidth, int borderRadius) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderRadius = borderRadius;
    }
}
