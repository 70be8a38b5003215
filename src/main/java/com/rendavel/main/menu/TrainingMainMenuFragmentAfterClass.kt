package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the after-class tab.
internal class TrainingMainMenuFragmentAfterClass(val menu: TrainingMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 1 maps to the after-class route in createFragment.
        return TrainingMainMenu.getFragmentForTab(menu, 1)
    }
}
