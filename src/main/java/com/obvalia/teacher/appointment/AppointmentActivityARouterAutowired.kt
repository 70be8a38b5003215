/*
 * Copies the activity's table_index, isReachTeacher and isNewReachTeacher intent extras onto the
 * matching fields when ARouter injects it, keeping each field's current value when an extra is
 * absent.
 */
package com.obvalia.teacher.appointment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AppointmentActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The target must be an AppointmentActivity; any other object makes this cast throw.
    val substitute = target as AppointmentActivity

    // Basic params ...
    substitute.mDefaultPosition = substitute.intent.getIntExtra("table_index", substitute.mDefaultPosition)
    substitute.isReachTeacher = substitute.intent.getBooleanExtra("isReachTeacher",
        substitute.isReachTeacher)
    substitute.isNewReachTeacher = substitute.intent.getBooleanExtra("isNewReachTeacher",
        substitute.isNewReachTeacher)
  }
}
