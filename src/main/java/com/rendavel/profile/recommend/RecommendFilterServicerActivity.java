/*
 * Shows servicers recommended for one user label in a three-column paged grid. `start` passes the
 * label as an extra. `initData` wraps the label's id in a one-element JSON array as the filter of
 * a `ServicerRecommendList`. `initViews` titles the nav bar with the label name, binds the list to
 * a grid-mode adapter and triggers the first load.
 */
package com.rendavel.profile.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.rendavel.profile.R;
import com.rendavel.profile.adapter.ServicerAdapter;
import com.rendavel.profile.model.ServicerRecommendList;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONArray;

public class RecommendFilterServicerActivity extends BaseBindingActivity<RendaVelViewModel,ViewDataBinding> {
    private QueryGridView2 gridView;
    private UserLabel label = null;
    private ServicerRecommendList recommendList;
    public static void start(Context context,UserLabel label) {
        Intent intent = new Intent(context, RecommendFilterServicerActivity.class);
        // A null label is simply omitted. `initData` then finds no label and returns false.
        if ( null != label ) {
            intent.putExtra("label", label);
        }

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend_filter_servicer;
    }

    @Override
    protected void getViews() {
        gridView = findViewById(R.id.gvServicers);
    }

    @Override
    protected boolean initData() {
        // `initViews` calls `label.getName()`, so it relies on this having returned true.
        label = (UserLabel) getIntent().getSerializableExtra("label");
        if ( null == label ){
            return false;
        }

        // The filter always holds exactly one id; for example, label id 7 gives `[7]`.
        JSONArray labels = new JSONArray();
        labels.put(label.getId());
        recommendList = new ServicerRecommendList();
        recommendList.setLabels(labels);
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(label.getName());
        getMNavBar().setRightImageResource(0);
        getMNavBar().setBackViewVisible(true);
        getMNavBar().getBackView().setOnClickListener(this::onBackClick);

        // 2dp gaps, e.g. 6 px at density 3.0. No padding is set, unlike the photo edit grid.
        int cellSpace = AndroidPlatformUtil.dpToPx(2.0F, this);

        GridRecycleView recyclerView = (GridRecycleView) gridView.getRefreshableView();
        recyclerView.setNumColumns(3);
        recyclerView.setHorizontalSpacing(cellSpace);
        recyclerView.setVerticalSpacing(cellSpace);
        ServicerAdapter adapter = new ServicerAdapter(this, recommendList);
        // The adapter is given a click-event id and description for taps on servicer cells.
        adapter.setClickEvent("teacher_tab", "点击老师");
        adapter.setGridMode();
        // The list and adapter are bound before `refresh`, so the first page reaches this adapter.
        gridView.setLoaderAdapter(recommendList, adapter);

        gridView.setLoadMoreOnLastItemVisible(true);
        gridView.refresh();
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // The soft keyboard is hidden before leaving the screen. Tracking runs after
        // `onBackPressed`.
        AndroidPlatformUtil.hideSoftInput(this);
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
