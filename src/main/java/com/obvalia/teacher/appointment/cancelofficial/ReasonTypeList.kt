/*
 * Shows the cancellation reasons as a lazily composed, scrolling list of centred rows on a white
 * background, and passes the text of a tapped reason to callback. Each row is a fixed-height
 * clickable text, and a one-dp divider follows every row except the last.
 */
package com.obvalia.teacher.appointment.cancelofficial

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.ArrayList

import com.obvalia.teacher.appointment.R

@Composable
fun ReasonTypeList(reasons: ArrayList<String>, callback: (reasonType: String) -> Unit) {
    // The background comes before the padding in the modifier chain, so the white fill also covers
    // the 15 dp side insets.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = Color.White,
            )
            .shadow(
                elevation = 0.dp,
                shape = RoundedCornerShape(2.dp),
            )
            .padding(
                start = 15.dp,
                top = 4.dp,
                bottom = 4.dp,
                end = 15.dp
            ),
    ) {
        // Rows are addressed by index, which is used both to read the reason and to decide whether
        // to draw a divider.
        items(count = reasons.size) { index ->
            val reason = reasons[index]
            // The 45 dp height sets the size of the tap area, and wrapContentHeight centres the
            // text vertically inside it.
            Text(
                text = reason,
                modifier = Modifier
                    .height(45.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clickable(
                        onClick = {
                            callback.invoke(reasons[index])
                        }
                    ),
                color = colorResource(R.color.k),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )

            // With three reasons, indices 0 and 1 get a divider and index 2 does not, while an
            // empty list draws nothing.
            if (index < reasons.size - 1) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colorResource(R.color.a))
                )
            }
        }
    }
}
