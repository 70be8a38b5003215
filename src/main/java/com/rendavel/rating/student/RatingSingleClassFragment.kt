/*
 * Builds a query list of one teacher's ratings from the fragment arguments and shows it in a
 * QueryListView through a RatingAdapter. It then calls refresh on the list before returning the
 * view.
 */
package com.rendavel.rating.student

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.queryview.QueryListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.rendavel.rating.student.model.RatingQueryList

/**
 * The ratings of a teacher's lessons ("owner", else the account) of one course ("course_id"),
 * else of all.
 */
@Route(path = "/rating/student/single_class/outer")
class RatingSingleClassFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing or non-positive owner falls back to the logged-in account's id.
        val owner = arguments?.getLong("owner") ?: 0L
        val ratings = RatingQueryList(if (owner > 0) owner else ServerAccountProfile.getInstance().id)
        // A missing course_id reads as 0, which RatingQueryList leaves out of the query, so
        // ratings from all courses are listed.
        ratings.setCourseId(arguments?.getLong("course_id") ?: 0L)
        val listView = QueryListView(requireContext(), null)
        // The adapter gets no limit, so it shows every loaded rating.
        listView.setLoaderAdapter(ratings, RatingAdapter(context, ratings))
        ratings.refresh()
        return listView
    }
}
