package com.rendavel.face.interfaces

import com.rendavel.face.entity.Effect

/**
 * Told which effect the user picked.
 */
interface IEffectSelectListener {
    fun onEffectSelected(effect: Effect?)
}
