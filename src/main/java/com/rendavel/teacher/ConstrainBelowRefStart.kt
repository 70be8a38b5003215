/*
 * Supplies a ConstraintLayout rule that aligns an element's start edge with a reference element
 * and places it 3 dp below that reference.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainBelowRefStart(
    private val reference: ConstrainedLayoutReference,
) {

    fun ConstrainScope.constrainBelowRefStart() {
        start.linkTo(reference.start)
        top.linkTo(reference.bottom, margin = 3.dp)
    }

}
