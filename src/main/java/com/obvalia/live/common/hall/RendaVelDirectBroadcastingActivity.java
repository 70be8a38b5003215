/*
 * Shows the live hall: a horizontal strip of category tabs above a ViewPager that holds one
 * RendaVelDirectBroadcastingFragment per tab. initData injects the playback flag and creates the
 * category list. initViews sets up the nav bar, tab adapter and pager, then starts the load.
 * onListUpdate rebuilds the shared categories list, which both the pager selector and the tab
 * adapter read. Tab clicks move the pager and page changes move the tab highlight, so the two stay
 * in step either way. The playback flag changes the nav bar, drops the -1 tab and is passed to
 * every page.
 */
package com.obvalia.live.common.hall;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.data.list.BaseList;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.live.common.model.DirectBroadcastingCategory;
import com.obvalia.live.common.model.DirectBroadcastingCategoryList;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;

@Route(
    path = "/livecast/directbroadcasting/hall",
    name = "直播大厅"
)
public class RendaVelDirectBroadcastingActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements BaseList.OnListUpdateListener {

    /**
     * Filled by ARouter injection in initData; true when the hall is opened for playback.
     */
    @Autowired(name = "isplayback")
    boolean bIsPlayback;
    /**
     * Tab list that the pager selector reads on every getCount and getItem; only onListUpdate
     * changes it.
     */
    private ArrayList<DirectBroadcastingCategory> categories = new ArrayList<>();
    private DirectBroadcastingCategoryList categoryList;
    private RendaVelDirectBroadcastingCategoryAdapter categoryAdapter;
    private RecyclerView categoryRecyclerView;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected void getViews() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.j);
        viewPager = (ViewPager) findViewById(R.id.F1);
    }

    @Override
    protected boolean initData() {
        // Must run before initViews reads bIsPlayback, so the nav bar and tabs see the injected
        // value.
        ARouter.getInstance().inject(this);
        categoryList = new DirectBroadcastingCategoryList();
        return true;
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            // Playback mode gets only a title; the normal hall also gets the search icon, which
            // onNavBarRightViewClick handles.
            if (bIsPlayback) {
                getMNavBar().setLeftText(getString(R.string.N));
            } else {
                getMNavBar().setLeftText(getString(R.string.R));
                getMNavBar().setRightImageResource(R.mipmap.e);
            }
        }
        // Starts with an empty list; onListUpdate fills it once the categories have loaded.
        categoryAdapter = new RendaVelDirectBroadcastingCategoryAdapter(this, new ArrayList<DirectBroadcastingCategory>());
        categoryAdapter.setClickListener(this::switchTab);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
        pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(@NonNull Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each page is built for the category id at its index together with the current
                // playback flag.
                return RendaVelDirectBroadcastingFragment.newInstance(categories.get(position).getId(), bIsPlayback);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Starts the category load; the result arrives through onListUpdate.
        categoryList.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerListeners.
        categoryList.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        // Rebuilds the tabs in order: id 0 first, then id -1 outside playback, then the loaded
        // categories. Example: three loaded categories give five tabs in the normal hall and four
        // in playback mode.
        categories.clear();
        categories.add(new DirectBroadcastingCategory(0, getString(R.string.c)));
        if (!bIsPlayback) {
            categories.add(new DirectBroadcastingCategory(-1, getString(R.string.Z)));
        }
        for (int i = 0; i < categoryList.itemCount(); i++) {
            categories.add(categoryList.itemAt(i));
        }
        if (null == categoryAdapter) {
            categoryAdapter = new RendaVelDirectBroadcastingCategoryAdapter(this, categories);
        } else {
            // The adapter keeps this same list object, so the clear and add calls above have
            // already changed its data; this call makes it redraw.
            categoryAdapter.setCategories(categories);
        }
        // Tells the pager its count changed, then sends the pager, the highlight and the strip
        // back to the first tab.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        categoryAdapter.setSelectedPosition(0);
        categoryRecyclerView.scrollToPosition(0);
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "s_live_list_page", "搜索按钮点击");
        // Opens live search from the nav bar's right icon, which is only shown outside playback.
        ARouter.getInstance().build("/search/livecast").navigation();
    }

    @Override
    protected void registerListeners() {
        categoryList.registerOnListUpdateListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                UMAnalyticsHelper.onEvent(RendaVelDirectBroadcastingActivity.this, "s_live_list_page", "滑动切换TAB");
                // Outside playback, index 1 is the -1 tab. In playback it is the first server
                // category, so the event is not recorded.
                if (i == 1 && !bIsPlayback) {
                    UMAnalyticsHelper.onEvent(RendaVelDirectBroadcastingActivity.this, "s_live_list_page", "热门TAB进入");
                }
                // Moves the tab highlight and scrolls the strip to match a swipe.
                categoryAdapter.setSelectedPosition(i);
                categoryRecyclerView.scrollToPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void switchTab(int position) {
        UMAnalyticsHelper.onEvent(this, "s_live_list_page", "点击切换TAB");
        // Moving the pager fires onPageSelected, which updates the highlight again; onItemClick in
        // the tab adapter has already set it.
        viewPager.setCurrentItem(position);
    }
}
