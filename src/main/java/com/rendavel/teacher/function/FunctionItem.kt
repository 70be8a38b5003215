package com.rendavel.teacher.function

import androidx.annotation.DrawableRes
import com.obvalia.log.Param

/**
 * One entry of the home's function grids: its title, the corner prompt, an icon (a url, else a
 * bundled drawable), the route it opens with its params, a count, the time of its latest news
 * (seconds) and a red point for something new. Made with [Builder].
 */
class FunctionItem private constructor(builder: Builder) {
    val title: String = builder.title
    val prompt: String = builder.prompt
    val iconUrl: String = builder.iconUrl
    val route: String = builder.route

    @DrawableRes
    val iconRes: Int = builder.iconRes
    val showCount: Boolean = builder.showCount
    val count: Int = builder.count
    val routeParams: Param = builder.routeParams
    val latestTime: Long = builder.latestTime
    val isNew: Boolean = builder.isNew

    class Builder(
        internal val title: String,
        internal val prompt: String,
        internal val iconUrl: String,
        internal val route: String
    ) {
        internal var iconRes = 0
        internal var showCount = false
        internal var count = 0
        internal var routeParams = Param()
        internal var latestTime = 0L
        internal var isNew = false

        fun icon(@DrawableRes iconRes: Int): Builder {
            this.iconRes = iconRes
            return this
        }

        fun showCount(showCount: Boolean): Builder {
            this.showCount = showCount
            return this
        }

        fun count(count: Int): Builder {
            this.count = count
            return this
        }

        fun param(param: Param): Builder {
            this.routeParams = param
            return this
        }

        fun updateTime(time: Long): Builder {
            this.latestTime = time
            return this
        }

        fun redPoint(show: Boolean): Builder {
            this.isNew = show
            return this
        }

        fun build(): FunctionItem {
            return FunctionItem(this)
        }
    }
}
