/*
 * Aligns an element's bottom with the anchor's bottom and keeps 2 dp insets from the anchor's
 * start and end, so it is centred within the anchor's width.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint4(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(anchorRef.start, Dp(2f))
        cs.end.linkTo(anchorRef.end, Dp(2f))
        cs.bottom.linkTo(anchorRef.bottom)
    }
}
