package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the badge background to the parent's top start corner.
 */
internal class HomeIconConstraint : Function1<ConstrainScope, Unit> {
    companion object {
        val instance = HomeIconConstraint()
    }

    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top)
        cs.start.linkTo(cs.parent.start)
    }
}
