/*
 * Supplies a ConstraintLayout rule that centres an element horizontally, sets it 18 dp below one
 * reference, and picks its bottom anchor from a nullable string state.
 */
package com.rendavel.teacher

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstrainConditionalBottom(
    private val reference: ConstrainedLayoutReference,
    private val state: State<String?>,
    private val reference1: ConstrainedLayoutReference,
) {
    fun ConstrainScope.constrainConditionalBottom() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(reference.bottom, margin = 18.dp)
        // A non-null state.value pins the bottom 12 dp above reference1's top; a null value pins
        // it 15 dp above the parent's bottom instead.
        bottom.linkTo(
            if (state.value != null) reference1.top else parent.bottom,
            margin = if (state.value != null) 12.dp else 15.dp
        )
    }
}
