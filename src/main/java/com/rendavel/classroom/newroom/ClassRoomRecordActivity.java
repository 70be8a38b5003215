package com.rendavel.classroom.newroom;

import com.rendavel.onlineclass.router.ClassroomType;

/**
 * The classroom a past lesson is replayed in (/onlineclass/classroom/record).
 */
public class ClassRoomRecordActivity extends ClassRoomNewActivity {

    @Override
    public int getRoomType() {
        return ClassroomType.kReview;
    }
}
