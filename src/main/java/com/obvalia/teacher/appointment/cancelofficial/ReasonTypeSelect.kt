/*
 * Renders one tappable reason row: a full-width, 44dp high surface with a thin border and slightly
 * rounded corners that runs the callback when tapped anywhere on it, and holds the reason text and
 * a state icon inside 15dp side padding.
 */
package com.obvalia.teacher.appointment.cancelofficial

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obvalia.teacher.appointment.R

@Composable
fun ReasonTypeSelect(type: String, isHighlighted: Boolean, isSelected: Boolean, callback: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clickable {
                // The callback takes no argument, so the caller must bind which reason this row
                // stands for when it builds the row.
                callback.invoke()
            },
        shape = RoundedCornerShape(2.dp),
        border = BorderStroke(0.3.dp, colorResource(R.color.a))
    ) {
        Box(Modifier.fillMaxSize().padding(start = 15.dp, end = 15.dp), contentAlignment = Alignment.Center) {
            Text(text = type, modifier = Modifier.wrapContentHeight().fillMaxWidth())
            Image(
                painter = when {
                    // Selection takes priority over highlighting: with both flags true the j
                    // drawable shows, with only isHighlighted the b mipmap shows, and with neither
                    // the a mipmap shows.
                    isSelected -> painterResource(id = R.drawable.j)
                    isHighlighted -> painterResource(id = R.mipmap.b)
                    else -> painterResource(id = R.mipmap.a)
                },
                contentDescription = "右侧箭头"
            )
        }
    }
}
