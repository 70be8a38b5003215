package com.rendavel.main.servicer.base

import com.obvalia.baselogic.activity.RendaVelBaseActivity

/**
 * Base of the teacher app's own entry screens (splash, guide).
 */
abstract class BaseActivity : RendaVelBaseActivity()
