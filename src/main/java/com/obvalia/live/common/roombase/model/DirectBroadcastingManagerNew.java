/*
 * Keeps a process-wide singleton list of the live rooms the user has entered, with each room
 * identified by its room id. enter reuses a room already in the list or adds a new one, and
 * incoming chat messages are routed to the room whose id equals the chat id. Leave, start, stop
 * and error reporting each look the room up by id and throw a RuntimeException if it is not
 * managed here. When a host enters or leaves a room, the "/teacher_home/service/teacher/status"
 * route is opened with method "validate".
 */
package com.obvalia.live.common.roombase.model;

import androidx.annotation.Nullable;

import cn.ipalfish.im.chat.ChatMessage;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.ArrayList;
import java.util.List;

public class DirectBroadcastingManagerNew {
    private static final String VALIDATE = "validate";
    /**
     * Volatile together with the double-checked locking in getInstance means only one manager is
     * created, even when several threads ask at once.
     */
    private static volatile DirectBroadcastingManagerNew instance = null;
    private final List<DirectBroadcastingRoom> mRooms = new ArrayList<>();

    private DirectBroadcastingManagerNew() {
    }

    public static DirectBroadcastingManagerNew getInstance() {
        if (instance == null) {
            synchronized (DirectBroadcastingManagerNew.class) {
                if (instance == null) {
                    instance = new DirectBroadcastingManagerNew();
                }
            }
        }

        return instance;
    }

    public DirectBroadcastingRoom enter(RoomInfo roomInfo, String extra) {
        // Entering the same room id twice reuses the first room object and ignores the second
        // call's extra, but room.enter still runs on every call.
        DirectBroadcastingRoom room = findRoom(roomInfo.getRoomId());
        if (room == null) {
            room = new DirectBroadcastingRoom(roomInfo, extra);
            mRooms.add(room);
        }

        room.enter();
        if (room.isHost()) {
            Param param = new Param();
            param.put("method", VALIDATE);
            RouterConstants.instance.openRoute(BaseApp.currentActivity, "/teacher_home/service/teacher/status", param);
        }

        return room;
    }

    public void handleChatMessage(ChatMessage chatMessage) {
        for (DirectBroadcastingRoom room : mRooms) {
            // Only the first room with a matching id receives the message; a message for a room
            // that was never entered is dropped.
            if (chatMessage.getChatId() == room.getRoomInfo().getRoomId()) {
                room.handleChatMessage(chatMessage);
                break;
            }
        }
    }

    public void hostReportRoomError(DirectBroadcastingRoom room, String error) {
        // The lookup goes by room id, so the call always acts on the managed instance, even if the
        // caller passes a different object with the same id.
        DirectBroadcastingRoom existRoom = findRoom(room.getRoomInfo().getRoomId());
        if (existRoom == null) {
            throw new RuntimeException("Cannot hostReportRoomError in DirectBroadcastingRoomManager: " + room.getRoomInfo().getRoomId());
        }

        existRoom.reportRoomError(error);
    }

    /**
     * Stays true until every entered room has been left.
     */
    public boolean isEnteredSomeRoom() {
        return mRooms.size() > 0;
    }

    public boolean isHostingDirectBroadCasting() {
        for (DirectBroadcastingRoom room : mRooms) {
            if (room.isHost()) {
                return true;
            }
        }

        return false;
    }

    public void leaveRoom(DirectBroadcastingRoom room) {
        DirectBroadcastingRoom existRoom = findRoom(room.getRoomInfo().getRoomId());
        if (existRoom == null) {
            throw new RuntimeException("Cannot leave room: " + room.getRoomInfo().getRoomId() + " as this room is not managed by this manager");
        }

        existRoom.leave();
        // The room is removed only after leave, and the host check below still uses the removed
        // object.
        mRooms.remove(existRoom);
        if (existRoom.isHost()) {
            Param param = new Param();
            param.put("method", VALIDATE);
            RouterConstants.instance.openRoute(BaseApp.currentActivity, "/teacher_home/service/teacher/status", param);
        }
    }

    public void startBroadcasting(DirectBroadcastingRoom room) {
        DirectBroadcastingRoom existRoom = findRoom(room.getRoomInfo().getRoomId());
        if (existRoom == null) {
            throw new RuntimeException("Cannot startBroadcast: " + room.getRoomInfo().getRoomId());
        }

        existRoom.startDirectBroadcasting();
    }

    public void stopBroadcasting(DirectBroadcastingRoom room) {
        DirectBroadcastingRoom existRoom = findRoom(room.getRoomInfo().getRoomId());
        if (existRoom == null) {
            throw new RuntimeException("Cannot stopBroadcast: " + room.getRoomInfo().getRoomId());
        }

        existRoom.stopDirectBroadcasting();
    }

    @Nullable
    private DirectBroadcastingRoom findRoom(long roomId) {
        for (DirectBroadcastingRoom room : mRooms) {
            if (room.getRoomInfo().getRoomId() == roomId) {
                return room;
            }
        }

        return null;
    }
}
