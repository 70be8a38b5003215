/*
 * Copies the "RoomInfo" serializable intent extra into the target activity's mRoomInfo field when
 * ARouter injects it. It also fetches the serialization service from ARouter before reading the
 * extra.
 */
package com.obvalia.live.common.roombase;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.live.common.model.RoomInfo;

public class DirectBroadcastingBaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a DirectBroadcastingBaseActivity, or this cast throws ClassCastException.
    DirectBroadcastingBaseActivity substitute = (DirectBroadcastingBaseActivity)target;
    substitute.mRoomInfo = (RoomInfo)substitute.getIntent().getSerializableExtra("RoomInfo");
  }
}
