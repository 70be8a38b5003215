/*
 * Shows a live room's detail tab: a header built by DirectBroadcastingDetailFragmentHeaderHolder
 * sits above a refreshable list of comments loaded by CommentList. newInstance packs the room into
 * the arguments. onActivityCreated then reads them and builds the header, the list and its
 * adapter. updateHeader, addComment and removeComment can be called before that and skip whatever
 * does not exist yet. Taps on comments and on the header's comment entry are not handled here;
 * they are posted as events on the default EventBus. The fragment also listens to FollowManager so
 * the header's follow button tracks the room owner, and onDestroy unregisters both listeners.
 */
package com.obvalia.live.common.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.baselogic.comment.CommentAdapter;
import com.obvalia.live.common.detail.model.CommentList;
import com.obvalia.live.common.model.LivecastEventType;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectBroadcastingDetailFragment extends Fragment
        implements BaseList.OnListUpdateListener, View.OnClickListener, FollowManager.OnFollowChangedListener {

    private QueryListView listView;

    private CommentList commentList;
    private DirectBroadcastingDetailFragmentHeaderHolder headerHolder;

    protected Comment selectedComment;
    private RoomInfo roomInfo;
    private long roomId;

    /**
     * The room id goes in as a boxed Long through putSerializable and is read back with getLong in
     * onActivityCreated.
     */
    public static DirectBroadcastingDetailFragment newInstance(RoomInfo roomInfo, long roomId) {
        DirectBroadcastingDetailFragment fragment = new DirectBroadcastingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("room_info", roomInfo);
        bundle.putSerializable("room_id", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }


    // The first two rows of the list are headers, so comment positions start at 2.
    @SensorsDataInstrumented
    private void onCommentItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are only reported to the auto-tracking helper; no event is posted for them.
        if (position < 2) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // The event carries the tapped comment: for example, position 5 maps to
        // commentList.itemAt(3).
        Event event = new Event(LivecastEventType.kStartComment);
        event.setData(commentList.itemAt(position - 2));
        EventBus.getDefault().post(event);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * A long press posts kDeleteComment only for the signed-in user's own comment, matched by
     * author id. True is returned for every comment row, so the press is consumed even when
     * nothing is posted; header rows return false.
     */
    private boolean onCommentItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 2) {
            return false;
        }
        if (commentList.itemAt(position - 2).getAuthorId() == AccountImpl.instance().getUserId()) {
            Event event = new Event(LivecastEventType.kDeleteComment);
            event.setData(commentList.itemAt(position - 2));
            EventBus.getDefault().post(event);
        }

        return true;
    }


    public void updateHeader(RoomInfo roomInfo, HashMap<Long, ServicerProfile> servicerMap,
                             ArrayList<Long> assistants, boolean hasManagePermission) {
        // roomInfo is kept even while the header does not exist, so onActivityCreated uses it
        // instead of the copy in the arguments.
        this.roomInfo = roomInfo;
        if (headerHolder != null) {
            headerHolder.setRoomInfo(roomInfo);
            headerHolder.setManagePermission(hasManagePermission);
            // With no servicers or no assistants, the members already in the header are left as
            // they were.
            if (null == servicerMap || servicerMap.isEmpty() || null == assistants
                    || assistants.isEmpty()) {
                return;
            }

            headerHolder.clearMembers();
            // Assistants are added in list order, and ids missing from servicerMap are skipped;
            // for example, assistants [7, 9] with a map holding only 9 add one member.
            for (Long uid : assistants) {
                if (servicerMap.containsKey(uid)) {
                    headerHolder.addMember(servicerMap.get(uid));
                }
            }
        }
    }

    @Override
    public void onFollowChanged(long ownerId, boolean follow) {
        if (roomInfo == null) {
            return;
        }
        // The follow flag is ignored because updateFollowButton reads the current state from
        // FollowManager itself.
        if (roomInfo.getOwnerId() == ownerId) {
            if (headerHolder != null) {
                headerHolder.updateFollowButton();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectedComment = null;
        roomId = getArguments().getLong("room_id");
        // A room handed over by updateHeader before the tab was created is kept.
        if (roomInfo == null) {
            roomInfo = (RoomInfo) getArguments().getSerializable("room_info");
        }
        FollowManager.getInstance().addOnFollowChangedListener(this);
        headerHolder = new DirectBroadcastingDetailFragmentHeaderHolder(getActivity(), roomInfo);

        View inputEntry = headerHolder.getCommentEntryText();

        // The list is keyed by getRoomId(), so a known roomInfo wins over the bare room_id
        // argument.
        commentList = new CommentList(getRoomId());
        commentList.registerOnListUpdateListener(this);

        listView.init();
        listView.getRefreshableView().addHeaderView(headerHolder.getView());
        CommentAdapter adapter = new CommentAdapter(getActivity(), commentList);
        listView.setLoaderAdapter(commentList, adapter);

        commentList.refresh();

        // The entry view has id c1, which is the id onClick checks before posting kStartComment.
        inputEntry.setOnClickListener(this);

        listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> onCommentItemClick(parent, view, position, id));
        listView.getRefreshableView().setOnItemLongClickListener((parent, view, position, id) -> onCommentItemLongClick(parent, view, position, id));

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Unlike a row tap, this kStartComment event carries no comment.
        if (R.id.c1 == v.getId()) {
            Event event = new Event(LivecastEventType.kStartComment);
            EventBus.getDefault().post(event);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listView is captured here because onActivityCreated, which runs later, calls init on it.
        View view = inflater.inflate(R.layout.j, container, false);
        listView = view.findViewById(R.id.l);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commentList is still null if the fragment is destroyed before onActivityCreated ran.
        if (commentList != null) {
            commentList.unregisterOnListUpdateListener(this);
        }
        FollowManager.getInstance().removeOnFollowChangedListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    protected long getRoomId() {
        if (null != roomInfo) {
            return roomInfo.getRoomId();
        }

        return roomId;
    }

    /**
     * Nothing happens before onActivityCreated. Without a room only the list changes; otherwise
     * the comment count is raised and the header is rebound so its counts redraw.
     */
    public void addComment(Comment comment) {
        if (commentList == null) {
            return;
        }
        commentList.addItem(comment);
        if (roomInfo == null) {
            return;
        }
        roomInfo.increaseComment();
        if (headerHolder != null) {
            headerHolder.setRoomInfo(roomInfo);
        }
    }

    /**
     * Mirrors addComment, lowering the room's comment count instead.
     */
    public void removeComment(Comment comment) {
        if (commentList == null) {
            return;
        }
        commentList.removeItem(comment);
        if (roomInfo == null) {
            return;
        }
        roomInfo.decreaseComment();
        if (headerHolder != null) {
            headerHolder.setRoomInfo(roomInfo);
        }
    }


    /**
     * The fragment registers for list updates in onActivityCreated, but this method takes no
     * action on them.
     */
    public void onListUpdate() {

    }
}
