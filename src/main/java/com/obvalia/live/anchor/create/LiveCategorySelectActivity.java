/*
 * Shows the list of categories and returns the one the user taps. initData creates the list, and
 * initViews binds it to a LiveCategoryAdapter, sets the click handler and then asks the list to
 * refresh. A tap puts the category in the category extra and finishes with RESULT_OK;
 * DirectBroadcastingEditActivity reads it for request 1005.
 */
package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.live.anchor.R;
import com.obvalia.live.common.model.DirectBroadcastingCategory;
import com.obvalia.live.common.model.DirectBroadcastingCategoryList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class LiveCategorySelectActivity
        extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private DirectBroadcastingCategoryList categories;
    private ListView categoryList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_category_select;
    }

    @Override
    protected void getViews() {
        categoryList = findViewById(R.id.lvCategory);
    }

    @Override
    protected boolean initData() {
        categories = new DirectBroadcastingCategoryList();
        return true;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(R.string.live_category_select_title));
        LiveCategoryAdapter adapter = new LiveCategoryAdapter(this, categories);
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the category by the tapped position in the same list the adapter shows.
                DirectBroadcastingCategory category = categories.itemAt(position);

                Intent intent = new Intent();
                intent.putExtra("category", category);
                setResult(Activity.RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Refresh is called only after the adapter and the click listener are attached.
        categories.refresh();
    }

    @Override
    protected void registerListeners() {
    }

    /**
     * Leaving without a tap sets no result, so the caller sees a cancel and keeps its current
     * category.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LiveCategorySelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
