/*
 * newInstance stores the peer in the arguments, and onCreateView reads it back to show the avatar
 * and name. The screen never keeps a session of its own: each button and each refresh asks
 * CallManagerImpl for the current one. Between onViewCreated and onDestroyView the fragment
 * listens to that session, and every onSessionUpdated re-reads the status to set the status text
 * and the answer button.
 */
package com.rendavel.freetalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.NetworkQuality;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;

/**
 * The call before it connects: the peer, where the call stands (calling, ringing here,
 * connecting) and the buttons to hang up or, for a call that rings here, to answer.
 */
public class StartCallFragment extends Fragment implements Session.SessionListener {
    /**
     * Shared by newInstance and onCreateView, which must agree on it.
     */
    private static final String KEY_PEER_INFO = "peer_info";

    private TextView statusView;
    private View answerButton;

    public static StartCallFragment newInstance(MemberInfo peerInfo) {
        StartCallFragment fragment = new StartCallFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PEER_INFO, peerInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_start_call, container, false);
        // requireArguments throws when the fragment was built without newInstance.
        MemberInfo peerInfo = (MemberInfo) requireArguments().getSerializable(KEY_PEER_INFO);
        ImageLoadUtil.Companion.getImageLoader().displayCircleImage(peerInfo.getAvatarUrl(),
                contentView.findViewById(R.id.startCallAvatar), R.mipmap.default_avatar);
        ((TextView) contentView.findViewById(R.id.startCallName)).setText(peerInfo.getDisplayName());
        statusView = contentView.findViewById(R.id.startCallStatus);
        answerButton = contentView.findViewById(R.id.startCallAnswer);
        // The session is looked up at click time, so a click after the call is gone does nothing.
        answerButton.setOnClickListener(v -> {
            Session session = getSession();
            if (session != null) {
                session.joinCall(requireActivity(), false);
            }
        });
        contentView.findViewById(R.id.startCallHangUp).setOnClickListener(v -> {
            Session session = getSession();
            if (session != null) {
                // Hanging up goes through the manager, not straight to the session.
                CallManagerImpl.getInstance().onUserHangUp(session);
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Session session = getSession();
        if (session != null) {
            session.addSessionListener(this);
        }
        // Fills the status at once instead of waiting for the first change.
        onSessionUpdated();
    }

    @Override
    public void onDestroyView() {
        Session session = getSession();
        if (session != null) {
            session.removeSessionListener(this);
        }
        super.onDestroyView();
    }

    private Session getSession() {
        return CallManagerImpl.getInstance().getSession();
    }

    @Override
    public void onSessionReady() {
    }

    @Override
    public void onSessionUpdated() {
        Session session = getSession();
        // statusView is null until onCreateView has run, and there is nothing to show once the
        // manager holds no session.
        if (session == null || statusView == null) {
            return;
        }
        SessionStatus status = session.getStatus();
        // Answering is offered only while a call rings here.
        answerButton.setVisibility(SessionStatus.kReceivedCall == status ? View.VISIBLE : View.GONE);
        if (SessionStatus.kReceivedCall == status) {
            // For example, a ringing video call shows call_incoming_video.
            statusView.setText(session.isVideoEnabled() ? R.string.call_incoming_video : R.string.call_incoming_audio);
        } else if (SessionStatus.kConnecting == status) {
            statusView.setText(R.string.call_connecting);
        } else if (SessionStatus.kReconnecting == status) {
            statusView.setText(R.string.call_reconnecting);
        } else {
            // Every other status, such as a call still going out, reads as waiting for an answer.
            statusView.setText(R.string.call_waiting_answer);
        }
    }

    /**
     * Link quality is not shown on this screen.
     */
    @Override
    public void onNetworkQualityChanged(NetworkQuality quality) {
    }

    /**
     * Errors are not shown on this screen.
     */
    @Override
    public void onError(int code, String msg, int category) {
    }
}
