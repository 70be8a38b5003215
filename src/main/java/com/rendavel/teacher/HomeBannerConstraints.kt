/*
 * Constraint block that centres an element vertically on a given reference, linking both top and
 * bottom, and starts it 5dp after the reference's end.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class HomeBannerConstraints(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(reference.top)
        constrainScope.bottom.linkTo(reference.bottom)
        constrainScope.start.linkTo(reference.end, 5.dp)
    }
}
