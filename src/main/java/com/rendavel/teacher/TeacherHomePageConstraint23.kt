/*
 * Pins an element to the parent's start edge and centres it vertically between the parent's top
 * and bottom.
 */
package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope

internal object TeacherHomePageConstraint23 : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(cs.parent.start)
        cs.top.linkTo(cs.parent.top)
        cs.bottom.linkTo(cs.parent.bottom)
    }
}
