/*
 * Shows the user's enrolled live courses in a two-column grid that loads from the enroll-list
 * endpoint and fetches more once the last item comes into view. The setup depends on lifecycle
 * order. onCreate builds the RoomInfoList, onCreateView finds the grid, and onActivityCreated
 * joins the two through a DirectBroadcastingPlaybackAdapter and starts the first load. The
 * remaining overrides only pass visibility, resume and view creation on to the tracking helper.
 */
package com.obvalia.live.common.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.common.model.RoomInfoList;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.AndroidPlatformUtil;

@Route(
    path = "/livecast/directbroadcasting/fragment/bought"
)
public class BoughtDirectBroadcastingFragment extends Fragment {

    /**
     * Set in onCreateView and first read in onActivityCreated, which the fragment lifecycle runs
     * after it.
     */
    private QueryGridView2 gridView;
    /**
     * Data source shared by the grid loader and the adapter; it is created in onCreate so that it
     * exists before any view is built.
     */
    private RoomInfoList roomInfoList;

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GridRecycleView gridView2 = gridView.getRefreshableView();
        // One 15dp value, converted to pixels, serves as the column gap, the row gap and the left
        // and right padding.
        int dp15 = AndroidPlatformUtil.dpToPx(15f, getActivity());
        gridView2.setHorizontalSpacing(dp15);
        gridView2.setVerticalSpacing(dp15);
        gridView2.setPadding(dp15, 0, dp15, 0);
        gridView2.setNumColumns(2);
        // Makes the grid load the next page as soon as the last item becomes visible.
        gridView.setLoadMoreOnLastItemVisible(true);
        // A header view 2dp high and full width pushes the first row down slightly from the top
        // edge.
        View topView = new View(getActivity());
        topView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(2f, getActivity())));
        gridView.getRefreshableView().addHeaderView(topView);
        DirectBroadcastingPlaybackAdapter adapter = new DirectBroadcastingPlaybackAdapter(getActivity(), roomInfoList);
        // Turns on the status strip for every card and sets the event id and label that enterRoom
        // reports on each click.
        adapter.setShowStatus(true);
        adapter.setAnalyticsEvent("my_course_buy", "点击直播课");
        // The grid gets the same list the adapter reads from, and refresh then starts the first
        // load.
        gridView.setLoaderAdapter(roomInfoList, adapter);
        gridView.refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomInfoList = new RoomInfoList("/ugc/livecast/get/enrolllist");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.x, container, false);
        gridView = root.findViewById(R.id.e0);
        return root;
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
}
