/*
 * Supplies a ConstraintLayout rule that centres an element horizontally in its parent and puts its
 * top 14.5 dp below a reference element's bottom.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainCenteredTop(
    private val reference: ConstrainedLayoutReference,
) {
    fun ConstrainScope.constrainCenteredTop() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(reference.bottom, margin = 14.5.dp)
    }
}
