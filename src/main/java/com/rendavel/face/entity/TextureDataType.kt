package com.rendavel.face.entity

/**
 * Kind of GL texture a camera frame comes in: a plain 2D texture or an external OES one (the
 * camera's own).
 */
enum class TextureDataType {
    COMMON_TEXTURE,
    EXTERNAL_OES_TEXTURE
}
