package com.rendavel.classroom.newroom;

import com.rendavel.onlineclass.router.ClassroomType;

/**
 * The classroom a picture book is read in (/onlineclass/classroom/pic).
 */
public class ClassRoomPicBookActivity extends ClassRoomNewActivity {

    @Override
    public int getRoomType() {
        return ClassroomType.kPicBook;
    }
}
