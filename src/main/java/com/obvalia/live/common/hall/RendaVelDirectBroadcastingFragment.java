/*
 * Shows a paged two-column grid of live-cast rooms whose endpoint depends on the "category" and
 * "isplayback" arguments that newInstance packs. onCreateView finds the grid, and
 * onActivityCreated, which runs after it, builds a RoomInfoList for the chosen path, adds a
 * header, binds an adapter, shows a progress HUD and starts the first load. The fragment listens
 * to that list so that onQueryFinish can dismiss the HUD, and onDestroy stops listening.
 * Non-playback category 0 gets a header holding a second grid of unfinished rooms, with a link to
 * their full list.
 */
package com.obvalia.live.common.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.model.RoomInfoList;
import com.obvalia.livebroadcast.R;
import com.obvalia.utils.AndroidPlatformUtil;

public class RendaVelDirectBroadcastingFragment extends Fragment implements IQueryList.OnQueryFinishListener {

    private QueryGridView2 gridView;
    /**
     * This is the only list the fragment registers with, so only its queries dismiss the HUD.
     */
    private RoomInfoList roomInfoList;

    /**
     * Fills the header's inner two-column grid from the unfinished-rooms endpoint and starts that
     * load at once. This local list is never registered with the fragment, so its completion does
     * not touch the HUD. A click on the link view opens the full unfinished list.
     */
    private View createUnfinishedHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.w, null);
        GridRecycleView gridRecycleView = view.findViewById(R.id.i);
        view.findViewById(R.id.F0).setOnClickListener(this::onUnfinishedClicked);
        XCQueryList<RoomInfo> roomInfoList = new RoomInfoList("/ugc/livecast/get/sep/list/unfinish", 6);
        DirectBroadcastingPlaybackAdapter adapter = new DirectBroadcastingPlaybackAdapter(getActivity(), roomInfoList);
        adapter.setShowStatus(true);
        gridRecycleView.setNumColumns(2);
        gridRecycleView.setAdapter(adapter);
        roomInfoList.refresh();
        return view;

    }

    @SensorsDataInstrumented
    private void onUnfinishedClicked(View v) {
        RendaVelUnFinishedDirectBroadcastingActivity.start(getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The flag is stored as a Serializable under "isplayback" and read back with getBoolean. The
     * keys must match those read in onActivityCreated.
     */
    public static RendaVelDirectBroadcastingFragment newInstance(int category, boolean isPlayback) {
        RendaVelDirectBroadcastingFragment homeListFragment = new RendaVelDirectBroadcastingFragment();
        homeListFragment.setArguments(new Bundle());
        homeListFragment.getArguments().putInt("category", category);
        homeListFragment.getArguments().putSerializable("isplayback", isPlayback);
        return homeListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean playback = getArguments().getBoolean("isplayback");
        int category = getArguments().getInt("category");

        // Playback ignores category when picking the path. Otherwise -1, 0 and any other value
        // pick three endpoints. For example, playback false with category 7 uses
        // "/ugc/livecast/get/sep/list" and still passes 7 through setCategory.
        String path;
        if (playback) {
            path = "/ugc/livecast/playback/hot/list";
        } else {
            if (category == -1) {
                //最热
                path = "/ugc/livecast/get/newhot/list";
            } else if (category == 0) {
                //全部
                path = "/ugc/livecast/get/sep/list/finish";
            } else {
                //分类
                path = "/ugc/livecast/get/sep/list";
            }
        }

        roomInfoList = new RoomInfoList(path);
        roomInfoList.setCategory(category);
        roomInfoList.registerOnQueryFinishListener(this);

        GridRecycleView gridRecycleView = gridView.getRefreshableView();
        // 15dp is converted to pixels for the current display and used for both gaps and the left
        // and right padding.
        int margin = AndroidPlatformUtil.dpToPx(15, getActivity());
        gridRecycleView.setHorizontalSpacing(margin);
        gridRecycleView.setVerticalSpacing(margin);
        gridRecycleView.setPadding(margin, 0, margin, 0);
        gridRecycleView.setNumColumns(2);
        gridView.setLoadMoreOnLastItemVisible(true);

        // Clipping is turned off so children can draw into the padding. Other cases get a
        // full-width 2dp blank header instead, where -1 is MATCH_PARENT.
        if (!playback && category == 0) {
            gridView.getRefreshableView().setClipChildren(false);
            gridView.getRefreshableView().setClipToPadding(false);
            View header = createUnfinishedHeader();
            gridView.getRefreshableView().addHeaderView(header);
        } else {
            View blankView = new View(getActivity());
            blankView.setLayoutParams(new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(2, getActivity())));
            gridView.getRefreshableView().addHeaderView(blankView);
        }

        DirectBroadcastingPlaybackAdapter adapter = new DirectBroadcastingPlaybackAdapter(getActivity(), roomInfoList);
        adapter.setShowStatus(!playback);
        adapter.setAnalyticsEvent("s_live_list_page", "点击TAB直播课进入");
        gridView.setLoaderAdapter(roomInfoList, adapter);
        // Dismissed in onQueryFinish once the first roomInfoList query ends, whether it succeeded
        // or not.
        XCProgressHUD.show(getActivity());

        roomInfoList.refresh();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.x, container, false);
        gridView = (QueryGridView2) view.findViewById(R.id.e0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when onActivityCreated never ran, so there is nothing to unregister.
        if (null != roomInfoList) {
            roomInfoList.unregisterOnQueryFinishedListener(this);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onQueryFinish(boolean succeeded, boolean noMore, String msg) {
        // The query can finish after the fragment is detached, when getActivity() returns null.
        if (null != getActivity()) {
            XCProgressHUD.dismiss(getActivity());
        }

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
}
