package com.rendavel.main.menu

import androidx.fragment.app.Fragment

// Supplies the fragment for the appointment tab.
internal class TrainingMainMenuFragmentAppointment(val menu: TrainingMainMenu): Function0<Fragment> {
    override fun invoke(): Fragment {
        // Index 2 opens the appointment fragment with its two boolean extras.
        return TrainingMainMenu.getFragmentForTab(menu, 2)
    }
}
