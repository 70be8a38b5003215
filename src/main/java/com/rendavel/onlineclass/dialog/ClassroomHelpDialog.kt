/*
 * Builds a help dialog whose list starts empty and fills once the problem-type request answers.
 * Tapping a row marks it as chosen; report passes the chosen type's description to callback after
 * closing, or shows a toast and stays open when none is chosen.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ListView
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.classroom.old.adapter.ProblemTypeAdapter
import com.rendavel.classroom.old.model.ProblemType
import org.json.JSONArray

/**
 * Asks what the problem in the classroom is: the problem types come from the server, one is
 * chosen and reported (callback gets its description); reporting with none chosen is refused.
 */
class ClassroomHelpDialog(private val activity: Activity, private val callback: (String) -> Unit) :
    RendaVelDialog(activity, R.layout.dialog_classroom_help) {
    /**
     * Backs the adapter; loadTypes adds to this same list, then notifies the adapter.
     */
    private val types = ArrayList<ProblemType>()
    private val adapter = ProblemTypeAdapter(activity, types)
    /**
     * Stays null until a row is tapped, which is what report checks.
     */
    private var chosen: ProblemType? = null

    init {
        addViewHolder(viewHolder<ListView>(R.id.classroom_help_list) { list ->
            list.adapter = adapter
            list.setOnItemClickListener { parent, row, position, _ ->
                chosen = types[position]
                // Clears the mark of every row on screen before marking the tapped one, so only
                // one row looks chosen.
                for (i in 0 until parent.childCount) {
                    parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT)
                }
                row.setBackgroundColor(kChosenColor)
            }
        })
        addViewHolder(viewHolder<View>(R.id.classroom_help_cancel) { view ->
            view.setOnClickListener { dismiss() }
        })
        addViewHolder(viewHolder<View>(R.id.classroom_help_report) { view ->
            view.setOnClickListener { report() }
        })
        setCancelAble(true).setCancelableOutSide(true)
        // The request starts while the dialog is built, so the list may show empty until the
        // answer comes.
        loadTypes()
    }

    private fun report() {
        val type = chosen
        if (type == null) {
            RendavelToastUtils.showToast(R.string.classroom_help_choose_first)
            return
        }
        // The dialog closes before callback runs.
        dismiss()
        callback(type.desp)
    }

    private fun loadTypes() {
        // The lifecycle owner ties the request to the activity.
        HttpTaskBuilder("/classroom/problem/types")
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                if (!task.result.success) {
                    // On failure the error is toasted and the list stays empty.
                    RendavelToastUtils.showToast(task.result.errorMessage())
                    return@setListener
                }
                // A missing ent or items gives an empty array, so no rows are added.
                val items = task.result.data?.optJSONObject("ent")?.optJSONArray("items") ?: JSONArray()
                for (i in 0 until items.length()) {
                    // Each row keeps only the item's "desp".
                    types.add(ProblemType(items.optJSONObject(i).optString("desp")))
                }
                adapter.notifyDataSetChanged()
            }.execute()
    }

    private companion object {
        /** The background of the chosen row. */
        const val kChosenColor = 0xFFE8F2FF.toInt()
    }
}
