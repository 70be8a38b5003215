/*
 * Sets a linear layout manager on a BaseRecycleView when the view is constructed, vertical by
 * default.
 */
package cn.cydevex.ui.widget.queryview.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

class LinearRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseRecycleView(context, attrs) {

    private val layoutManager = LinearLayoutManager(context)

    init {
        setLayoutManager(layoutManager)
    }

    fun setOrientation(orientation: Int) {
        // Builds a new manager rather than changing the first one; false keeps item order
        // unreversed, and orientation must be HORIZONTAL or VERTICAL.
        setLayoutManager(LinearLayoutManager(context, orientation, false))
    }
}
