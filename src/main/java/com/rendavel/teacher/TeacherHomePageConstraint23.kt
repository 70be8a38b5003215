package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope

/**
 * All three links go to the parent, and none carries a margin.
 */
internal object TeacherHomePageConstraint23 : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.f().linkTo(cs.parent.d())
        cs.h().linkTo(cs.parent.e())
        cs.b().linkTo(cs.parent.a())
    }
}
