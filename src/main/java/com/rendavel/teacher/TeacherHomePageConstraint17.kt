package com.rendavel.teacher

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint17(
    private val anchorRef: ConstrainedLayoutReference,
    private val textState: State<String?>,
    private val otherRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.f().linkTo(cs.parent.d())
        cs.c().linkTo(cs.parent.b())
        cs.h().linkTo(anchorRef.a(), Dp(18f))
        // A non-null text links to otherRef with a 12dp margin; when the text is null, the link
        // falls back to the parent with 15dp.
        val otherChain = if (textState.value != null) otherRef.e() else cs.parent.a()
        val y = if (textState.value != null) Dp(12f) else Dp(15f)
        cs.b().linkTo(otherChain, y)
    }
}
