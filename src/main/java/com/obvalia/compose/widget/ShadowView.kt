/*
 * Draws the shadow in drawBehind, while the Box places content inside the given paddings. The
 * shadow therefore lies under the content and can spread into the padding. One framework Paint
 * serves both shapes: first filled and blurred for the shadow, then switched to an unblurred
 * stroke for the border.
 */
package com.obvalia.compose.widget

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * content over a soft shadow of its own rounded shape: the shadow is color, blurred by blur,
 * grown by spread on every side and moved down by offset. The paddings keep room for the shadow
 * around the content; lineWidth, when set, draws a thin border of the shadow colour.
 */
@Composable
fun ShadowView(
    modifier: Modifier = Modifier,
    color: Color,
    cornerRadius: Dp = 0.dp,
    blur: Dp = 0.dp,
    offset: Dp = 0.dp,
    spread: Dp = 0.dp,
    lineWidth: Dp = 0.dp,
    paddingLeft: Dp = 0.dp,
    paddingRight: Dp = 0.dp,
    paddingBottom: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    Box(
        modifier = modifier
            .drawBehind {
                drawIntoCanvas { canvas ->
                    val paint = Paint()
                    val frame = paint.asFrameworkPaint()
                    frame.isAntiAlias = true
                    frame.color = color.toArgb()
                    // Blur is set only for a positive radius, so blur 0 gives a sharp-edged shape.
                    if (blur > 0.dp) {
                        frame.maskFilter = BlurMaskFilter(blur.toPx(), BlurMaskFilter.Blur.NORMAL)
                    }
                    val grow = spread.toPx()
                    // The shadow rectangle is the content area inside the left, right and bottom
                    // paddings, moved down by offset and grown by spread. E.g. width 100 px,
                    // paddings 10, offset 4 and spread 2 px give left 8, right 92, top 2 and
                    // bottom height - 10 + 4 + 2.
                    canvas.drawRoundRect(
                        left = paddingLeft.toPx() - grow,
                        top = offset.toPx() - grow,
                        right = size.width - paddingRight.toPx() + grow,
                        bottom = size.height - paddingBottom.toPx() + offset.toPx() + grow,
                        radiusX = cornerRadius.toPx(),
                        radiusY = cornerRadius.toPx(),
                        paint = paint
                    )
                    if (lineWidth > 0.dp) {
                        // The blur is removed first, so the border stays sharp. It keeps the
                        // shadow colour and follows the content area without the offset.
                        frame.maskFilter = null
                        frame.style = android.graphics.Paint.Style.STROKE
                        frame.strokeWidth = lineWidth.toPx()
                        canvas.drawRoundRect(
                            left = paddingLeft.toPx(),
                            top = 0f,
                            right = size.width - paddingRight.toPx(),
                            bottom = size.height - paddingBottom.toPx(),
                            radiusX = cornerRadius.toPx(),
                            radiusY = cornerRadius.toPx(),
                            paint = paint
                        )
                    }
                }
            }
            .padding(start = paddingLeft, end = paddingRight, bottom = paddingBottom)
    ) {
        // Padding comes after drawBehind in the modifier chain, so the shadow is drawn across the
        // whole Box while content sits inside the paddings.
        content()
    }
}
