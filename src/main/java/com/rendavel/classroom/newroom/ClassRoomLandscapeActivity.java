/*
 * Gives the lesson screen the landscape room type and makes isScreenLandscape return true.
 */
package com.rendavel.classroom.newroom;

import com.rendavel.onlineclass.router.ClassroomType;

/**
 * The 1-to-1 classroom in landscape (/onlineclass/classroom/1v1_landscape).
 */
public class ClassRoomLandscapeActivity extends ClassRoomNewActivity {

    @Override
    public int getRoomType() {
        return ClassroomType.kLandscape;
    }

    @Override
    protected boolean isScreenLandscape() {
        return true;
    }
}
