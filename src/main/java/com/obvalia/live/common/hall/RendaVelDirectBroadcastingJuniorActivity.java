/*
 * Opens a two-column grid of live-cast rooms for one category taken from the "live_category"
 * intent extra. It uses the same spacing and 2dp blank header as the fragment's non-header lists.
 * initData builds the RoomInfoList before initViews binds it to the grid and triggers the first
 * load.
 */
package com.obvalia.live.common.hall;

import android.view.View;
import android.widget.AbsListView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.live.common.model.RoomInfoList;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

@Route(path = "/livecast/directbroadcasting/junior/main")
public class RendaVelDirectBroadcastingJuniorActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private QueryGridView2 gridView;
    private RoomInfoList roomList;

    @Override
    protected int getLayoutResId() {
        return R.layout.h;
    }

    @Override
    protected void getViews() {
        gridView = (QueryGridView2) findViewById(R.id.e0);
    }

    @Override
    protected boolean initData() {
        // Returns false when there is no intent or when the category is 0, which is also the
        // default for a missing extra. In both cases roomList stays null.
        if (null == getIntent()) {
            return false;
        }

        int category = getIntent().getIntExtra("live_category", 0);
        if (category == 0) {
            return false;
        }

        roomList = new RoomInfoList("/ugc/livecast/get/sep/list");
        roomList.setCategory(category);
        return true;
    }

    @Override
    protected void initViews() {
        GridRecycleView gridRecycleView = gridView.getRefreshableView();
        int margin = AndroidPlatformUtil.dpToPx(15, this);
        gridRecycleView.setHorizontalSpacing(margin);
        gridRecycleView.setVerticalSpacing(margin);
        gridRecycleView.setPadding(margin, 0, margin, 0);
        gridRecycleView.setNumColumns(2);

        // A width of -1 is MATCH_PARENT, and the 2dp view only adds a gap above the first row.
        View blankView = new View(this);
        blankView.setLayoutParams(new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(2, this)));
        gridRecycleView.addHeaderView(blankView);

        DirectBroadcastingPlaybackAdapter adapter = new DirectBroadcastingPlaybackAdapter(this, roomList);
        adapter.setShowStatus(true);
        // Refresh is called after binding, so the grid has both the list and the adapter when
        // loading starts.
        gridView.setLoaderAdapter(roomList, adapter);
        gridView.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
