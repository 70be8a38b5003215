// Stands in for the Zego LiveRoom SDK room description (com.zego.zegoliveroom.entity.ZegoRoomInfo); the app only names the type.
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}
