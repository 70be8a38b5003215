package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint21(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.f().linkTo(cs.parent.d())
        cs.c().linkTo(cs.parent.b())
        // Unlike the other variants, the links to anchorRef and parent here carry no margin.
        cs.h().linkTo(anchorRef.a())
        cs.b().linkTo(cs.parent.a())
    }
}
