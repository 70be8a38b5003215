package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the course tab.
internal class SinologyMainMenuFragmentStudy(val menu: SinologyMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 1 maps to the course route in createFragment.
        return SinologyMainMenu.getFragmentForTab(menu, 1)
    }
}
