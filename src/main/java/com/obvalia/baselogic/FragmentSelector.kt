package com.obvalia.baselogic

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter

/**
 * Supplies the pages of a fragment pager adapter (BaseFragment / BaseBindingActivity
 * getFragmentAdapter). Page ids default to the position and pages keep their place on updates.
 */
interface FragmentSelector {

    fun getItem(position: Int): Fragment

    fun getCount(): Int

    fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_UNCHANGED
    }
}
