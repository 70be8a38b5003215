/*
 * Turns app background and foreground switches into classroom actions. Each switch is logged, and
 * while the ClassRoom is still reachable an action is built with the account id, a new local id,
 * the event type, the time in seconds and an empty JSON body. The action is then added, the room's
 * background flag is set and the action is sent.
 */
package com.rendavel.classroom.old.classroomtasks

import cn.ipalfish.im.chat.LocalIdCreator

import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.model.ClassroomAction
import com.obvalia.account.AccountImpl
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.utils.BackgroundObserver

import java.lang.ref.WeakReference

import org.json.JSONObject

class ClassroomBackgroundObserver(classRoom: ClassRoom?): BackgroundObserver.Listener {
        /**
         * The weak reference keeps this listener from holding the room in memory. Once the room is
         * collected, switches are only logged.
         */
        private var roomRef: WeakReference<ClassRoom> = WeakReference(classRoom)

        override fun onAppTurnBackground() {
            TKLog.logEvent("background", Param())
            roomRef.get()?.let {
                // Integer division turns milliseconds into whole seconds, so 12_345 ms becomes 12.
                val action = ClassroomAction(
                    AccountImpl.instance().getAccountId(),
                    LocalIdCreator.getInstance().nextId(),
                    ClassroomAction.ClassroomOperationType.ClassroomBackgroundEvent,
                    System.currentTimeMillis() / 1000, JSONObject()
                )
                // The action is recorded and the flag updated before sending, so the room's own
                // state already reflects the switch when the action goes out.
                it.addAction(action)
                it.setInBackground(true)
                it.sendAction(action)
            }
        }

        override fun onAppTurnForeground() {
            TKLog.logEvent("foreground", Param())
            roomRef.get()?.let {
                val action = ClassroomAction(
                    AccountImpl.instance().getAccountId(),
                    LocalIdCreator.getInstance().nextId(),
                    ClassroomAction.ClassroomOperationType.ClassroomForegroundEvent,
                    System.currentTimeMillis() / 1000, JSONObject()
                )
                it.addAction(action)
                it.setInBackground(false)
                it.sendAction(action)
            }
        }

    }
