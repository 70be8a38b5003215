/*
 * Constrains an element across the parent's width, 18 dp below the anchor and 12 dp above
 * otherRef's top, with no dependence on any text state.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint20(
    private val anchorRef: ConstrainedLayoutReference,
    private val otherRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(cs.parent.start)
        cs.end.linkTo(cs.parent.end)
        cs.top.linkTo(anchorRef.bottom, Dp(18f))
        cs.bottom.linkTo(otherRef.top, Dp(12f))
    }
}
