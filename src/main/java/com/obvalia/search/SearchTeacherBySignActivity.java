/*
 * Screen that searches servicer profiles by a typed key, starting from a filter string passed in
 * the launching intent. Typing in the navigation search bar pushes the text into a
 * SearchServicerSignList as its query key and into the adapter as the highlight keyword. The
 * list's query-finish and update callbacks both end in onListUpdate, which switches between the
 * result list and the empty view. The activity registers itself on the list in initData and
 * unregisters in onDestroy.
 */
package com.obvalia.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.search.databinding.ActivitySearch2Binding;
import com.obvalia.search.model.SearchServicerSignList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherBySignActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySearch2Binding>
        implements IQueryList.OnQueryFinishListener, BaseList.OnListUpdateListener {
   private SearchBar searchBar;
    private SearchServicerSignList signList;
    private String filter;
    private ServicerSearchNameAdapter adapter;

    /**
     * Launches the screen with the text to prefill; the "filter" extra key must match the one read
     * back in initData.
     */
    public static void startWithFilter(Context context, String filter) {
        Intent intent = new Intent(context, SearchTeacherBySignActivity.class);
        intent.putExtra("filter",filter);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search2;
    }

    @Override
    protected void getViews() {
        // Only a SearchBar navigation bar is kept, since later setup calls its text, hint and icon
        // methods.
        if (getMNavBar() instanceof SearchBar) {
            this.searchBar = (SearchBar) getMNavBar();
        }

    }

    @Override
    protected boolean initData() {
        // Null when the intent carries no extra; the value is applied only later, when
        // registerListeners sets it as the bar text.
        filter = getIntent().getStringExtra("filter");
        signList = new SearchServicerSignList();
        // The activity listens to its own list, so both registrations are undone in onDestroy.
        signList.registerOnQueryFinishListener(this);
        signList.registerOnListUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        this.searchBar.setEditable(true);
        this.searchBar.setHint(getString(R.string.search_sign_hint));
        // 8 is View.GONE: the empty view stays hidden until an update reports zero items.
        mBindingView.emptyView.setVisibility(8);
        adapter = new ServicerSearchNameAdapter(this, signList);
        adapter.setAnalyticsEvent("search_filter","点击搜索简介结果");
        mBindingView.listView.setLoaderAdapter(signList, adapter);
        // The list view asks the loader for more items once the last row becomes visible.
        mBindingView.listView.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        signList.unregisterOnQueryFinishedListener(this);
        signList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        // Show the empty view instead of the list when nothing matches
        if (signList.itemCount() == 0) {
            // 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the two views shows at a
            // time.
            mBindingView.listView.setVisibility(8);
            mBindingView.emptyView.setVisibility(0);
        } else {
            mBindingView.listView.setVisibility(0);
            mBindingView.emptyView.setVisibility(8);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean needRefresh, String msg) {
        // Success and failure both end in the same visibility check, so a failed query that leaves
        // no items also shows the empty view.
        onListUpdate();
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Key and keyword are kept equal, so rows highlight exactly the text the list
                // queried with; empty text clears both and removes the clear icon by passing
                // resource 0.
                if (!TextUtils.isEmpty(charSequence)) {
                    searchBar.setRightImageResource(R.mipmap.icon_search_clear);
                    signList.setKey(charSequence.toString());
                    adapter.setKeyword(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    signList.setKey("");
                    adapter.setKeyword("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        this.searchBar.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Any click on the bar clears it, which fires onTextChanged with empty text and so
                // resets both key and keyword.
                searchBar.clearText();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Set after the watcher is attached so the prefilled filter runs through onTextChanged;
        // for example a filter of "math" sets the list key and the highlight keyword to "math".
        searchBar.setText(filter);
    }


}
