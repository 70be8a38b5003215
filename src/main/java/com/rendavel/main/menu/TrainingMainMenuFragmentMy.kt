package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the "my" tab.
internal class TrainingMainMenuFragmentMy(val menu: TrainingMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 3 must stay in step with getImmersiveTabIndex.
        return TrainingMainMenu.getFragmentForTab(menu, 3)
    }
}
