/*
 * Supplies an Indication with one shared instance that only draws the content itself, so press and
 * focus interactions leave no overlay. The suppression allows the deprecated IndicationInstance
 * API.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.obvalia.compose.theme

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * Indication that draws nothing, to disable the clicked visuals.
 */
object NoIndication : Indication {
    private object NoIndicationInstance : IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            drawContent()
        }
    }

    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        return NoIndicationInstance
    }
}
