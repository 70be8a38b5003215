package com.rendavel.rating.teacher

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The advice for the student of a single-class (official) lesson, reached by its route with the
 * order in the "order" extra.
 */
@Route(path = "/rating/official/student")
class AdviceSingleClassActivity : AdviceActivity()
