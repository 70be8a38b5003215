/*
 * Supplies a ConstraintLayout rule placing an element 15 dp in from both the parent's top and
 * start edges.
 */
package com.rendavel.teacher

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object ConstrainTitleTopStart {

    fun ConstrainScope.constrainTitleTopStart() {
        top.linkTo(parent.top, margin = 15.dp)
        start.linkTo(parent.start, margin = 15.dp)
    }
}
