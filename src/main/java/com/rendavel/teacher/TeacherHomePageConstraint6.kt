/*
 * Places an element 10 dp past the anchor's end and aligns its top with the anchor's top, leaving
 * its end and bottom unconstrained.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint6(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(anchorRef.end, Dp(10f))
        cs.top.linkTo(anchorRef.top)
    }
}
