/*
 * Wraps content in a MaterialTheme whose light palette reads each colour from the app's colour
 * resources during composition. Inside the theme, body1 becomes the text style for any text
 * without a style of its own.
 */
package com.obvalia.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.obvalia.compose.R

/** The app's Material theme: its palette from the colour resources, body1 as the default text. */
@Composable
fun GlobalTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.primary),
            primaryVariant = colorResource(R.color.primary_variant),
            secondary = colorResource(R.color.secondary),
            secondaryVariant = colorResource(R.color.secondary_variant),
            background = colorResource(R.color.background),
            surface = colorResource(R.color.surface),
            error = colorResource(R.color.error),
            onPrimary = colorResource(R.color.on_primary),
            onSecondary = colorResource(R.color.on_secondary),
            onBackground = colorResource(R.color.on_background),
            onSurface = colorResource(R.color.on_surface),
            onError = colorResource(R.color.on_error)
        )
    ) {
        // Read inside the theme just set; as no typography is passed, this is the default
        // typography's body1.
        ProvideTextStyle(value = MaterialTheme.typography.body1, content = content)
    }
}
