package com.obvalia.baselogic.skin

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.WeakHashMap

/**
 * Swaps the icon of a bottom tab for another drawable of the app, named by resource name (e.g.
 * the "chosen" look of the selected tab), and puts the original icons back.
 */
class ChangeIconHelper private constructor() {

    private val originals = WeakHashMap<BottomNavigationView, HashMap<Int, Drawable?>>()

    /**
     * Shows the drawable named [iconName] on the tab at [index]; an unknown name or index changes
     * nothing.
     */
    @SuppressLint("DiscouragedApi")
    fun changeIcon(index: Int, iconName: String, navigationView: BottomNavigationView?) {
        if (navigationView == null || index < 0 || index >= navigationView.menu.size()) {
            return
        }
        val context = navigationView.context
        val id = context.resources.getIdentifier(iconName, "drawable", context.packageName)
        if (id == 0) {
            return
        }
        val item = navigationView.menu.getItem(index)
        val saved = originals.getOrPut(navigationView) { HashMap() }
        if (!saved.containsKey(index)) {
            saved[index] = item.icon
        }
        item.setIcon(id)
    }

    /**
     * Puts back the icons of every tab changed by [changeIcon].
     */
    fun resetIcons(navigationView: BottomNavigationView?) {
        if (navigationView == null) {
            return
        }
        val saved = originals.remove(navigationView) ?: return
        for ((index, icon) in saved) {
            if (index < navigationView.menu.size()) {
                navigationView.menu.getItem(index).icon = icon
            }
        }
    }

    companion object {

        private val helper: ChangeIconHelper by lazy { ChangeIconHelper() }

        @JvmStatic
        fun getInstance(): ChangeIconHelper {
            return helper
        }
    }
}
