/*
 * Links each edge of the constrained item to the matching edge of the reference given at
 * construction; opposite pairs pull equally, so the item sits centred on both axes.
 */
package com.rendavel.teacher

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Centres the badge title on the badge background.
 */
internal class HomeTextConstraint(
    private val background: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cs: ConstrainScope) {
        cs.start.linkTo(background.start)
        cs.end.linkTo(background.end)
        cs.top.linkTo(background.top)
        cs.bottom.linkTo(background.bottom)
    }
}
