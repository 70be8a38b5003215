package com.rendavel.face.interfaces

/**
 * A face-effect renderer an RTC engine runs its camera frames through (RTCEngine.setFaceRender).
 * The renderers declare their own controls.
 */
interface IFaceRender
