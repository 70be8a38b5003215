package com.rendavel.classroom.newroom;

import com.rendavel.onlineclass.router.ClassroomType;

/**
 * The classroom a homework is done in (/onlineclass/classroom/homework).
 */
public class ClassRoomHomeworkActivity extends ClassRoomNewActivity {

    @Override
    public int getRoomType() {
        return ClassroomType.kHomework;
    }
}
