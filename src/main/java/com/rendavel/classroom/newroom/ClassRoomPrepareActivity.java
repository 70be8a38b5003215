package com.rendavel.classroom.newroom;

import com.rendavel.onlineclass.router.ClassroomType;

/**
 * The classroom a lesson is prepared in (/onlineclass/classroom/prepare).
 */
public class ClassRoomPrepareActivity extends ClassRoomNewActivity {

    @Override
    public int getRoomType() {
        return ClassroomType.kPrepare;
    }
}
