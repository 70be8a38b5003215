package com.rendavel.rating.details

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rating.student.RatingSingleClassActivity

/**
 * The ratings of one course's lessons ("course_id").
 */
@Route(path = "/rating/activity/detail/lesson")
class RatingDetailForLessonActivity : RatingSingleClassActivity()
