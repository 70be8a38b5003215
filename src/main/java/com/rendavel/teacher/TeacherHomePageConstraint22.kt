/*
 * Centres an element horizontally in the parent and pins its bottom 15 dp above the parent's
 * bottom, leaving the top unconstrained.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TeacherHomePageConstraint22 : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(cs.parent.start)
        cs.end.linkTo(cs.parent.end)
        cs.bottom.linkTo(cs.parent.bottom, Dp(15f))
    }
}
