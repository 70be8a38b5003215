/*
 * Supplies the rows of a list of problem types, showing each type's desp text in a TextView.
 * getView recycles old rows and finds their TextView through a ViewHolder kept in the view's tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.rendavel.classroom.old.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.rendavel.classroom.R
import com.rendavel.classroom.old.model.ProblemType

class ProblemTypeAdapter() : BaseAdapter() {
    private lateinit var context: Context
    private var types: ArrayList<ProblemType> = ArrayList()

    /**
     * The list passed in is kept by reference rather than copied.
     */
    constructor(context: Context, types: ArrayList<ProblemType>) : this() {
        this.types = types
        this.context = context
    }

    override fun getCount(): Int {
        return types.size
    }

    override fun getItem(position: Int): Any {
        return types[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, oldConvertView: View?, parent: ViewGroup?): View {
        var convertView = oldConvertView

        // A freshly inflated row gets its holder before the shared code below reads the tag, so
        // both new and recycled rows carry one.
        if (convertView == null) {
            val viewHolder = ViewHolder()
            convertView =
                LayoutInflater.from(context).inflate(R.layout.view_item_problem_type, null)
            viewHolder.textView = convertView.findViewById<TextView>(R.id.tvType)
            convertView.tag = viewHolder
        }
        val viewHolder = convertView!!.tag as ViewHolder
        val problemType = getItem(position) as ProblemType
        viewHolder.textView.text = problemType.desp

        return convertView
    }

    private class ViewHolder {
        lateinit var textView: TextView
    }
}
