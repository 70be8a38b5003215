package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the "my" tab.
internal class SinologyMainMenuFragmentMy(val menu: SinologyMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 2 must stay in step with getImmersiveTabIndex.
        return SinologyMainMenu.getFragmentForTab(menu, 2)
    }
}
