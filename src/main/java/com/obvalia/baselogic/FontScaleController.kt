package com.obvalia.baselogic

/**
 * Marks a page that controls its own font scale: its resources keep the app's scale (or 1 for
 * pages that cancel adaptation) instead of following the system font size.
 */
interface FontScaleController
