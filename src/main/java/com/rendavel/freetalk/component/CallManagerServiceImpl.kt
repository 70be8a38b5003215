/*
 * Exposes the freetalk call manager to other modules through an ARouter service route, answering
 * questions about the current call and acting on it. Every method reads the shared CallManagerImpl
 * singleton, so each result reflects whatever session it holds at that moment. Sessions cross the
 * interface typed as Any, and only a Session instance is ever inspected.
 */
package com.rendavel.freetalk.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.freetalk.CallNewActivity
import com.rendavel.freetalk.interfaces.Session
import com.rendavel.freetalk.model.SessionStatus
import com.rendavel.freetalk.session.CallManagerImpl
import com.obvalia.baselogic.constants.CallEventType
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event

@Route(path = "/freetalk/service/call/manager", name = "CallManager")
class CallManagerServiceImpl : CallManagerService {
    override fun init(context: Context?) {
    }

    override fun isSessionUpdateEvent(event: Event): Boolean {
        return CallEventType.kSessionUpdate == event.getType()
    }

    // An outgoing call that has not been answered yet
    override fun isCallingOut(session: Any): Boolean {
        // Any object that is not a Session, including null-free objects of unrelated types, yields
        // false instead of failing.
        return if (session is Session) {
            SessionStatus.kSendingCall == session.status ||
                    SessionStatus.kWaitingCallAnswer == session.status
        } else {
            false
        }
    }

    override fun getCurrentSession(): Any? {
        return CallManagerImpl.getInstance().session
    }

    override fun hangUpCurrentCall() {
        val session = CallManagerImpl.getInstance().session
        // With no active session, hanging up does nothing.
        if (session != null) {
            CallManagerImpl.getInstance().onUserHangUp(session)
        }
    }

    override fun openCallPage(activity: Activity?) {
        activity?.apply {
            CallNewActivity.startCall(this)
        }
    }
}
