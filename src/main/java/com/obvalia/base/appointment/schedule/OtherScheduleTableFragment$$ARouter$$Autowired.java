/*
 * Runs when ARouter injects into an OtherScheduleTableFragment passed as target. It reads the
 * fragment's argument Bundle, which OtherScheduleTableActivity sets from its own intent extras,
 * and writes two fields of the fragment directly.
 */
package com.obvalia.base.appointment.schedule;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;

/**
 * Copies the fragment arguments "refer_url" and "option" into its fields. A fragment without
 * arguments keeps its fields as they are.
 */
public class OtherScheduleTableFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherScheduleTableFragment substitute = (OtherScheduleTableFragment) target;
    Bundle arguments = substitute.getArguments();
    if (arguments == null) {
      return;
    }
    // The current mReferUrl is the default of getString, so a missing "refer_url" leaves the field
    // unchanged.
    substitute.mReferUrl = arguments.getString("refer_url", substitute.mReferUrl);
    // The containsKey check keeps an existing option when the key is absent. A key that is present
    // with a null value sets the field to null.
    if (arguments.containsKey("option")) {
      substitute.otherScheduleTableOption = (OtherScheduleTableOption) arguments.getSerializable("option");
    }
  }
}
