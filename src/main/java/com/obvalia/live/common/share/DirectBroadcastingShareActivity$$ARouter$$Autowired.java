/*
 * Fills the share activity's room field from its launching Intent: inject casts the target to
 * DirectBroadcastingShareActivity and reads the Serializable extra "room_info" into mRoomInfo,
 * which is null when that extra is absent.
 */
package com.obvalia.live.common.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.live.common.model.RoomInfo;

public class DirectBroadcastingShareActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DirectBroadcastingShareActivity substitute = (DirectBroadcastingShareActivity)target;
        substitute.mRoomInfo = (RoomInfo) substitute.getIntent().getSerializableExtra("room_info");
    }
}
