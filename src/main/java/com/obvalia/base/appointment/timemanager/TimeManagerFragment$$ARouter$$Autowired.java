package com.obvalia.base.appointment.timemanager;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the fragment arguments "isReachTeacher" and "isNewReachTeacher" into its fields. A
 * fragment without arguments keeps its fields as they are.
 */
public class TimeManagerFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TimeManagerFragment substitute = (TimeManagerFragment) target;
    Bundle arguments = substitute.getArguments();
    if (arguments == null) {
      return;
    }
    substitute.isReachTeacher = arguments.getBoolean("isReachTeacher", substitute.isReachTeacher);
    substitute.isNewReachTeacher = arguments.getBoolean("isNewReachTeacher", substitute.isNewReachTeacher);
  }
}
