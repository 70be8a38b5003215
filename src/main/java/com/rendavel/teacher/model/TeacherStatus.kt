package com.rendavel.teacher.model

import androidx.annotation.IntDef

/**
 * What the home header shows between the teacher and the students (TeacherStatusData.status):
 * 1 taking calls, 2 stopped taking calls, 3 status hidden (special courses), 4 audit not passed,
 * 5 under audit, 6 profile data incomplete.
 */
@IntDef(1, 2, 3, 4, 5, 6)
@Retention(AnnotationRetention.SOURCE)
annotation class TeacherStatus
