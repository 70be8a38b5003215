/*
 * Places an element 5 dp after the anchor's end edge and centres it vertically in the parent,
 * leaving its own end edge unconstrained.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint23Inner(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(anchorRef.end, Dp(5f))
        cs.top.linkTo(cs.parent.top)
        cs.bottom.linkTo(cs.parent.bottom)
    }
}
