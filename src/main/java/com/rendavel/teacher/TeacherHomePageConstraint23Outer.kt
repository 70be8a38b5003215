/*
 * Pins an element to the parent's end edge and centres it vertically between the parent's top and
 * bottom.
 */
package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope

internal object TeacherHomePageConstraint23Outer : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.end.linkTo(cs.parent.end)
        cs.top.linkTo(cs.parent.top)
        cs.bottom.linkTo(cs.parent.bottom)
    }
}
