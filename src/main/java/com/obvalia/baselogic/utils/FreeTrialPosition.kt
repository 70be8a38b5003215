package com.obvalia.baselogic.utils

import androidx.annotation.IntDef

/**
 * Where a free-trial purchase page is opened from (FreeTrialUrlProvider picks the promotion code
 * by it): positions 1 to 8.
 */
@IntDef(1, 2, 3, 4, 5, 6, 7, 8)
@Retention(AnnotationRetention.SOURCE)
annotation class FreeTrialPosition
