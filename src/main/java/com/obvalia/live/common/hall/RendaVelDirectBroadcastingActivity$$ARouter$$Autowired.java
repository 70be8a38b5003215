/*
 * Sets RendaVelDirectBroadcastingActivity's bIsPlayback from the "isplayback" intent extra when
 * ARouter injects into that activity.
 */
package com.obvalia.live.common.hall;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RendaVelDirectBroadcastingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RendaVelDirectBroadcastingActivity substitute = (RendaVelDirectBroadcastingActivity)target;
    // If the extra is absent, the field keeps its current value, which is false unless it was set
    // earlier.
    substitute.bIsPlayback = substitute.getIntent().getBooleanExtra("isplayback", substitute.bIsPlayback);
  }
}
