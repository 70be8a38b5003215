/*
 * Centres an element horizontally in the parent and links it vertically from the anchor's bottom
 * to the parent's bottom, with no margins on any side.
 */
package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint21(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(cs.parent.start)
        cs.end.linkTo(cs.parent.end)
        cs.top.linkTo(anchorRef.bottom)
        cs.bottom.linkTo(cs.parent.bottom)
    }
}
