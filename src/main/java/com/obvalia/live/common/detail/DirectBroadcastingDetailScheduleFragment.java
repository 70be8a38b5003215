/*
 * Shows a lesson schedule as a read-only list whose only action is playback, and turns a playback
 * tap into a start-playback event carrying the lesson id, posted on the default EventBus. The
 * lessons come from setRoomInfo, which may be called before or after the view exists. If the list
 * view is already there, the adapter is rebuilt at once; otherwise onActivityCreated attaches it
 * after initialising the list. The remaining lifecycle overrides forward visibility, resume and
 * view-creation changes to the auto-track helper.
 */
package com.obvalia.live.common.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.common.model.LivecastEventType;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DirectBroadcastingDetailScheduleFragment extends Fragment {
    /**
     * Takes no arguments, so the fragment has no lessons until setRoomInfo is called.
     */
    public static DirectBroadcastingDetailScheduleFragment newInstance() {
        DirectBroadcastingDetailScheduleFragment fragment = new DirectBroadcastingDetailScheduleFragment();
        return fragment;
    }

    private QueryListView listView;
    /**
     * Null until a non-null RoomInfo arrives; the adapter then reports zero rows, because its
     * getCount treats a null list as empty.
     */
    private ArrayList<SeriesDirectBroadcastingLesson> lessons;

    /**
     * Static, so it holds no reference to the fragment; it does not call into a player but
     * broadcasts the lesson id, and whichever subscriber is on the default bus handles it.
     */
    private static void startPlayback(SeriesDirectBroadcastingLesson lesson) {
        Event event = new Event(LivecastEventType.kStartPlayback);
        event.setData(lesson.getLessonId());
        EventBus.getDefault().post(event);
    }

    /**
     * Each call replaces the attached adapter with a new one bound to the current lessons, and
     * kReadOnly limits the rows to the playback button.
     */
    private void setupAdapter() {
        SeriesDirectBroadcastingTimeScheduleAdapter adapter = new SeriesDirectBroadcastingTimeScheduleAdapter(getActivity(), SeriesDirectBroadcastingTimeScheduleAdapter.ButtonMode.kReadOnly, lessons);
        adapter.setPlaybackListener(lesson -> startPlayback(lesson));
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listView was assigned in onCreateView, which runs before this callback, so it is
        // non-null here.
        listView.init();
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.k, container, false);
        listView = view.findViewById(R.id.l);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * A null room is ignored and the previous lessons are kept; if the view does not exist yet,
     * only the list is stored and onActivityCreated binds it later.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        lessons = roomInfo.getLessons();
        if (listView != null) {
            setupAdapter();
        }
    }
}
