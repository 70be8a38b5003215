package com.obvalia.talk.baseservice.data

/**
 * Marks a model that is read from the server's JSON with Gson.
 */
interface GsonParseData
