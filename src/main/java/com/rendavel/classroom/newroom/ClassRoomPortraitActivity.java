/*
 * Gives the lesson screen the portrait room type; everything else comes from ClassRoomNewActivity.
 */
package com.rendavel.classroom.newroom;

import com.rendavel.onlineclass.router.ClassroomType;

/**
 * The 1-to-1 classroom in portrait (/onlineclass/classroom/1v1).
 */
public class ClassRoomPortraitActivity extends ClassRoomNewActivity {

    @Override
    public int getRoomType() {
        return ClassroomType.kPortrait;
    }
}
