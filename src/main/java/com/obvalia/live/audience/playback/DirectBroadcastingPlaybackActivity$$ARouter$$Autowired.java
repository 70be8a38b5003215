/*
 * Copies launch-intent extras into the playback activity's injected fields when ARouter injection
 * runs: "RoomInfo" as a Serializable and "lesson_id" as a long.
 */
package com.obvalia.live.audience.playback;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.live.common.model.RoomInfo;

public class DirectBroadcastingPlaybackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DirectBroadcastingPlaybackActivity substitute = (DirectBroadcastingPlaybackActivity)target;
    substitute.mRoomInfo = (RoomInfo) substitute.getIntent().getSerializableExtra("RoomInfo");
    // The field's current value is the default, so a missing extra leaves lessonId unchanged.
    substitute.lessonId = substitute.getIntent().getLongExtra("lesson_id", substitute.lessonId);
  }
}
