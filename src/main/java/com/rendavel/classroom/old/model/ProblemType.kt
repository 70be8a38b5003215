package com.rendavel.classroom.old.model

/**
 * One kind of classroom problem a user can report, by its description.
 */
class ProblemType(val desp: String)
