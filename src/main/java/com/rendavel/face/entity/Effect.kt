package com.rendavel.face.entity

/**
 * A face effect (sticker, AR mask) the classroom can put on the local video; the id tells effects
 * apart, so a render applies one only when the id changes.
 */
class Effect(val id: String)
