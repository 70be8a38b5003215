/*
 * Supplies a ConstraintLayout rule that keeps an element 15 dp in from the parent's end and
 * centres it vertically on a reference by linking to both its top and bottom.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainEndAndBelow(
    private val reference: ConstrainedLayoutReference,
) {
    fun ConstrainScope.constrainEndAndBelow() {
        end.linkTo(parent.end, margin = 15.dp)
        top.linkTo(reference.top)
        bottom.linkTo(reference.bottom)
    }
}
