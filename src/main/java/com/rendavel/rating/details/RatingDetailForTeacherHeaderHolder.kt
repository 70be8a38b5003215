/*
 * Inflates the header once and fills it. It shows the ratings count from the profile, then adds
 * one TextView row per score, labelled by the name at the same position in a string array.
 * setScore writes the overall score separately and can be called at any time. getView returns the
 * same inflated view for the caller to attach.
 */
package com.rendavel.rating.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obvalia.talk.profile.profile.ServicerProfile
import com.rendavel.rating.R
import java.util.ArrayList
import java.util.Locale

/**
 * The head of a teacher's rating details: the overall score, the number of ratings and one row
 * per scored item.
 */
class RatingDetailForTeacherHeaderHolder(context: Context?, scores: ArrayList<*>, owner: ServicerProfile) {
    /**
     * Inflated without a parent, so it is not attached anywhere until the caller adds it.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.header_rating_detail_for_teacher, null)

    init {
        view.findViewById<TextView>(R.id.tvRatingCount).text =
            view.context.getString(R.string.rating_count, owner.getRatingCount())
        val names = view.context.resources.getStringArray(R.array.rating_score_items)
        val scoreRows = view.findViewById<LinearLayout>(R.id.vgScores)
        scores.forEachIndexed { index, score ->
            val row = TextView(view.context)
            // Scores beyond the names array get an empty label rather than failing.
            val name = if (index < names.size) names[index] else ""
            // Each score must be a Number or the cast throws. One decimal with half-up rounding
            // and a locale decimal mark: 4.75 shows as "4.8", or "4,8" in a comma locale.
            row.text = String.format(Locale.getDefault(), "%s  %.1f", name, (score as Number).toDouble())
            scoreRows.addView(row)
        }
    }

    fun setScore(score: Float) {
        // Same one-decimal format as the score rows: 3.0 shows as "3.0".
        view.findViewById<TextView>(R.id.tvScore).text = String.format(Locale.getDefault(), "%.1f", score)
    }

    fun getView(): View = view
}
