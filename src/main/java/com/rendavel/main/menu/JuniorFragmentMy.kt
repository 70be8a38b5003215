/*
 * Supplies the fragment for tab position 4 through JuniorMainMenu.getFragment on each invoke.
 */
package com.rendavel.main.menu

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class JuniorFragmentMy(private val menu: JuniorMainMenu) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return menu.getFragment(4)
    }
}
