package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the badge tag to the parent's top end corner.
 */
internal class HomeStatusConstraint : Function1<ConstrainScope, Unit> {
    companion object {
        val instance = HomeStatusConstraint()
    }

    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top)
        cs.end.linkTo(cs.parent.end)
    }
}
