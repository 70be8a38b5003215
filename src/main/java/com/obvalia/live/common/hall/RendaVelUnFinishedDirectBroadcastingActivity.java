/*
 * Lists unfinished live-cast rooms in a paged two-column grid from the same endpoint as the
 * fragment's header grid, but without that header's fixed second constructor argument. The
 * fragment's header link reaches this screen through start. The nav bar's right view routes to the
 * live-cast search screen.
 */
package com.obvalia.live.common.hall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.live.common.model.RoomInfoList;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

public class RendaVelUnFinishedDirectBroadcastingActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private QueryGridView2 gridView;

    /**
     * Builds an explicit intent for this class and starts it from the given context. The only
     * caller shown passes the fragment's activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RendaVelUnFinishedDirectBroadcastingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected void getViews() {
        gridView = (QueryGridView2) findViewById(R.id.f0);
    }

    @Override
    protected boolean initData() {
        // No extras are read, so setup always proceeds.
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

        View blankView = new View(this);
        blankView.setLayoutParams(new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(2, this)));
        gridView.getRefreshableView().addHeaderView(blankView);

        // No field holds this list. The grid and the adapter receive it through setLoaderAdapter
        // and the adapter constructor.
        RoomInfoList roomInfoList = new RoomInfoList("/ugc/livecast/get/sep/list/unfinish");
        DirectBroadcastingPlaybackAdapter adapter = new DirectBroadcastingPlaybackAdapter(this, roomInfoList);
        adapter.setShowStatus(true);
        gridView.setLoaderAdapter(roomInfoList, adapter);
        gridView.refresh();
    }

    @Override
    protected void onNavBarRightViewClick() {
        // ARouter resolves this path string at runtime to the screen registered under it.
        ARouter.getInstance().build("/search/livecast").navigation();
    }

    @Override
    protected void registerListeners() {

    }
}
