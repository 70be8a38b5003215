package com.rendavel.teacher

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint18(
    private val anchorRef: ConstrainedLayoutReference,
    private val textState: State<String?>,
    private val otherRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.f().linkTo(cs.parent.d())
        cs.c().linkTo(cs.parent.b())
        cs.h().linkTo(anchorRef.a(), Dp(18f))
        // With text present, the link targets otherRef at 12dp; a null text switches it to the
        // parent at 15dp instead.
        val otherChain = if (textState.value != null) otherRef.e() else cs.parent.a()
        val y = if (textState.value != null) Dp(12f) else Dp(15f)
        cs.b().linkTo(otherChain, y)
    }
}
