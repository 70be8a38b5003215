package com.obvalia.baselogic.base

import com.obvalia.talk.baseservice.service.ShanYanService

/**
 * What BaseAppHelper hands the one-tap login service: whether the pages behind it are closed
 * when the login page opens, and the service it was started on.
 */
class ShanYanLoginCallback(val destroyActivity: Boolean, val service: ShanYanService)
