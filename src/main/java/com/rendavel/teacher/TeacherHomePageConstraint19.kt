/*
 * Constrains an element to span the parent horizontally, sit 18 dp below the anchor, and end above
 * either otherRef or the parent's bottom.
 */
package com.rendavel.teacher

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TeacherHomePageConstraint19(
    private val anchorRef: ConstrainedLayoutReference,
    private val textState: State<String?>,
    private val otherRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(cs.parent.start)
        cs.end.linkTo(cs.parent.end)
        cs.top.linkTo(anchorRef.bottom, Dp(18f))
        // Both choices read the same textState value. Non-null gives otherRef.top with 12 dp, and
        // null gives the parent bottom with 15 dp.
        val otherChain = if (textState.value != null) otherRef.top else cs.parent.bottom
        val y = if (textState.value != null) Dp(12f) else Dp(15f)
        cs.bottom.linkTo(otherChain, y)
    }
}
