/*
 * Shows a list of fixed lengths with the current one checked, and is started for a result. The
 * adapter sends the chosen value back and finishes this screen. initViews needs listView from
 * getViews and adapter from initData.
 */
package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.HeaderTextViewUtil;
import com.obvalia.live.anchor.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class SelectTimeLengthActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private ListView listView;
    private SelectTimeLengthAdapter adapter;

    /**
     * The given code is passed as the request code. The extra key matches the one initData reads
     * and the adapter writes back.
     */
    public static void start(Activity activity, int timeLength, int resultCode) {
        Intent intent = new Intent(activity, SelectTimeLengthActivity.class);
        intent.putExtra("time_length", timeLength);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_time_length;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.lv_time_length);
    }

    @Override
    protected boolean initData() {
        // Falls back to 180 when the extra is absent. A value that isn't in the adapter's list
        // leaves row 1 checked.
        adapter = new SelectTimeLengthAdapter(this, getIntent().getIntExtra("time_length", 180));
        return true;
    }

    @Override
    protected void initViews() {
        // The header row sits above row 0. The click listener uses the adapter's own index, so the
        // header doesn't shift the returned value.
        listView.addHeaderView(HeaderTextViewUtil.createHeaderView(this, getString(R.string.select_time_length_header)));
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }
}
