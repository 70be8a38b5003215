package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the home tab.
internal class TrainingMainMenuFragmentHome(val menu: TrainingMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 0 falls to the else branch, the training home.
        return TrainingMainMenu.getFragmentForTab(menu, 0)
    }
}
