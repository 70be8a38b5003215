/*
 * Semantics lambda that sets the ConstraintLayout Measurer as the design info provider on a
 * semantics node. The suppression allows access to that non-public property. invoke only delegates
 * to applySemantics.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rendavel.teacher

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class SemanticsTagAction(private val measurer: Measurer) :
    Function1<SemanticsPropertyReceiver, Unit> {

    fun applySemantics(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySemantics(semantics)
    }
}
