/*
 * Wraps content in MaterialTheme, overrides LocalIndication with NoIndication so descendants
 * reading it show no press visuals, and makes body1 the default text style.
 */
package com.obvalia.compose.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun noIndicationTheme(content: @Composable () -> Unit) {
    MaterialTheme {
        CompositionLocalProvider(
            LocalIndication provides NoIndication,
        ) {
            ProvideTextStyle(
                value = MaterialTheme.typography.body1,
                content = content
            )
        }
    }
}
