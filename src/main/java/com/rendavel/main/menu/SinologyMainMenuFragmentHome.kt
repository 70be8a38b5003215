package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the home tab.
internal class SinologyMainMenuFragmentHome(val menu: SinologyMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 0 falls to the else branch, which routes to home.
        return SinologyMainMenu.getFragmentForTab(menu, 0)
    }
}
