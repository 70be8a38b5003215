/*
 * Builds a Material Colors palette whose defaults come from the app's color resources, so callers
 * pass only the slots they want to change.
 */
package com.obvalia.compose.deftheme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.R

/**
 * Each default that is not passed is read from resources through BaseApp.getApplication on every
 * call, so the application must already be available. isLight defaults to true. The values go to
 * Colors by name, so the parameter order here does not need to match.
 */
fun createColors(
    primary: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.primary)),
    primaryVariant: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.primary_variant)),
    onPrimary: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.on_primary)),
    secondary: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.secondary)),
    secondaryVariant: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.secondary_variant)),
    onSecondary: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.on_secondary)),
    background: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.background)),
    onBackground: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.on_background)),
    surface: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.surface)),
    onSurface: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.on_surface)),
    error: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.error)),
    onError: Color = Color(ResourcesUtils.getColor(BaseApp.getApplication(), R.color.on_error)),
    isLight: Boolean = true
): Colors = Colors(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    secondaryVariant = secondaryVariant,
    background = background,
    surface = surface,
    error = error,
    onPrimary = onPrimary,
    onSecondary = onSecondary,
    onBackground = onBackground,
    onSurface = onSurface,
    onError = onError,
    isLight = isLight
)
