/*
 * Shows a three-tab screen of recording tasks: a tab indicator above a ViewPager whose pages are
 * RecordTaskExerciseTaskFragment instances made for "torecord", "pending" and "passed". initViews
 * fills the parallel titles and fragments arrays and builds the pager adapter from them.
 * registerListeners then links pager and indicator both ways: page scrolling moves the indicator,
 * and tapping a title switches the page. registerListeners uses the binding stored by initViews,
 * so initViews must run first.
 */
package com.obvalia.taskcenter.recordtask;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.taskcenter.R;
import com.obvalia.taskcenter.databinding.RecordTaskActivityExerciseTaskBinding;

@Route(path = "/record/task/homework")
public class RecordTaskExerciseTaskActivity extends BaseBindingActivity<RendaVelViewModel,
    RecordTaskActivityExerciseTaskBinding> {

    /**
     * Both arrays hold three entries to match getCount, and index i pairs a tab title with its
     * fragment.
     */
    private final String[] titles = new String[3];
    private final Fragment[] fragments = new Fragment[3];
    private RecordTaskActivityExerciseTaskBinding binding;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Ignores indexes at or beyond the adapter's count, so with 3 pages index 3 does nothing;
     * valid indexes scroll with animation.
     */
    private void setCurrentPage(int index) {
        if (pagerAdapter != null
            && pagerAdapter.getCount() > index) {
            binding.viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d;
    }

    @Override
    protected void initViews() {
        // Kept in a field because registerListeners reads it later.
        binding = getMBindingView();
        titles[0] = getString(R.string.record_task_to_record);
        titles[1] = getString(R.string.record_task_pending);
        titles[2] = getString(R.string.record_task_passed);
        fragments[0] = RecordTaskExerciseTaskFragment.Companion.newInstance("torecord");
        fragments[1] = RecordTaskExerciseTaskFragment.Companion.newInstance("pending");
        fragments[2] = RecordTaskExerciseTaskFragment.Companion.newInstance("passed");
        binding.indicator.setTitles(titles);
        // Receives the dimension resource ID itself, not a pixel size.
        binding.indicator.setTextSize(R.dimen.record_task_tab_text_size);
        binding.indicator.setNormalTextColor(ResourcesUtils.getColor(this, R.color.record_task_tab_normal_text));
        binding.indicator.setIndicatorColor(ResourcesUtils.getColor(this, R.color.record_task_highlight));
        pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(@NonNull Object object) {
                // -1 equals PagerAdapter.POSITION_UNCHANGED, so existing pages keep their
                // positions on a data change.
                return -1;
            }

            @Override
            public long getItemId(int position) {
                // Ids equal positions, so each tab keeps a fixed id.
                return position;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Fragment getItem(int index) {
                // Returns the fragment built in initViews; valid indexes are 0 to 2.
                return fragments[index];
            }
        });
        binding.viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void registerListeners() {
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Only scroll progress reaches the indicator; the other two callbacks are empty,
                // so the indicator follows the scroll offset.
                binding.indicator.onPageScrolled(i, v);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Taps go through setCurrentPage's bounds check.
        binding.indicator.setOnItemClick(index -> {
            setCurrentPage(index);
        });
    }
}
