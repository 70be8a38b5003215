package com.obvalia.talk.baseservice.service

/** An ad poster: image (or animation) with the route it opens. */
data class Poster(
    val imageUrl: String,
    val route: String,
    val name: String,
    val isAnimation: Boolean,
    val isShared: Boolean,
    val shareImage: String?,
    val text: String,
    val requestId: Int
)
