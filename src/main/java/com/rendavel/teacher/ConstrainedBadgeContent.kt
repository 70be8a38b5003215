/*
 * Lays out a badge row in a ConstraintLayout scope: a leading image, a title of fixed width placed
 * against it, and a trailing status image. The file-level suppression lets it use ConstraintLayout
 * members that are not public. It clears the scope and creates fresh references, then calls
 * onChanged if the helper hash moved during this pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rendavel.teacher

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

@Composable
internal fun ConstraintLayoutScope.ConstrainedBadgeContent(
    title: State<String?>,
    onChanged: () -> Unit
) {
    // Take the helper hash before reset() so it can be compared with the value after all children
    // are constrained.
    val changed = helpersHashCode
    reset()
    val (container, titleRef, tag) = createRefs()
    Image(painter = painterResource(id = R.drawable.p0), contentDescription = "", modifier = Modifier.constrainAs(container, HomeIconConstraint.instance))
    // A null title shows as an empty string, so the text node is always present.
    Text(
        text = title.value ?: "",
        modifier = Modifier.constrainAs(titleRef, HomeTextConstraint(container)).width(dimensionResource(id = R.dimen.n)),
        color = colorResource(id = R.color.d),
        fontSize = 13.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
    )
    Image(painter = painterResource(id = R.drawable.n0), contentDescription = "", modifier = Modifier.constrainAs(tag, HomeStatusConstraint.instance))
    // Notify the layout when the set of helpers changed during this composition
    if (helpersHashCode != changed) {
        onChanged()
    }
}
