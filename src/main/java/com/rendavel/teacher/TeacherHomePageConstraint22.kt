package com.rendavel.teacher

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * This takes no references, so one shared object serves every call.
 */
internal object TeacherHomePageConstraint22 : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.f().linkTo(cs.parent.d())
        cs.c().linkTo(cs.parent.b())
        cs.b().linkTo(cs.parent.a(), Dp(15f))
    }
}
