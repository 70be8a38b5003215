/*
 * Reads the room_info extra from the launching intent into the target's mRoomInfo field when
 * ARouter injects a DirectBroadcastingEditActivity.
 */
package com.obvalia.live.anchor.create;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.live.common.model.RoomInfo;

public class DirectBroadcastingEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DirectBroadcastingEditActivity substitute = (DirectBroadcastingEditActivity)target;
    // The Serializable extra is cast to RoomInfo; a missing extra leaves mRoomInfo null, which
    // initData checks before any setup runs.
    substitute.mRoomInfo = (RoomInfo) substitute.getIntent().getSerializableExtra("room_info");
  }
}
