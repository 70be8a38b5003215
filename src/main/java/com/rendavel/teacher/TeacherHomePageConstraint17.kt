/*
 * Constrains an element to span the parent horizontally, sit 18 dp below the anchor, and end above
 * either otherRef or the parent's bottom.
 */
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
        cs.start.linkTo(cs.parent.start)
        cs.end.linkTo(cs.parent.end)
        cs.top.linkTo(anchorRef.bottom, Dp(18f))
        // textState is read at the moment of the call: non-null text picks otherRef.top with a 12
        // dp gap, and null picks the parent bottom with 15 dp.
        val otherChain = if (textState.value != null) otherRef.top else cs.parent.bottom
        val y = if (textState.value != null) Dp(12f) else Dp(15f)
        cs.bottom.linkTo(otherChain, y)
    }
}
