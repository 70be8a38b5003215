/*
 * Lists the teacher's appointment records in a query grid view. RecordList names the endpoint and
 * turns each JSON item into a Record, and RecordAdapter inflates one row per record and fills it.
 * onCreateView gives the same RecordList to the grid as its loader and to the adapter as its data,
 * then calls refresh to start the first load.
 */
package com.rendavel.teacher.afterclass.appointment_records

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.widget.queryview.QueryGridView2
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.query.QueryList
import com.rendavel.teacher.afterclass.R
import org.json.JSONObject

/**
 * The teacher's appointment records: each booked, given or cancelled lesson with its student.
 */
class AppointmentRecordsFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = AppointmentRecordsFragment()
    }

    class Record(val student: MemberInfo, val time: Long, val status: Int)

    class RecordList : QueryList<Record>() {
        override fun getQueryUrlSuffix(): String = "/teacherapi/feedback/appointmentrecord/list"

        override fun parseItem(json: JSONObject): Record {
            // A missing user object is parsed as an empty one, so the record is still built. The
            // stamp is multiplied by 1000 into the milliseconds kept in time, so 1700000000
            // becomes 1700000000000.
            return Record(MemberInfo().parse(json.optJSONObject("user") ?: JSONObject()),
                json.optLong("stamp") * 1000, json.optInt("status"))
        }
    }

    private class RecordAdapter(context: Context, list: BaseList<out Record>) :
        BaseListAdapter2<View, Record>(context, list) {
        override fun createView(position: Int, parent: ViewGroup): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_abnormal_record, parent, false)
            view.tag = view
            return view
        }

        override fun bindView(position: Int, view: View?) {
            // Rows without an item or without a view are left unchanged.
            val record = getListItem(position) ?: return
            view ?: return
            ImageLoadUtil.getImageLoader().displayCircleImage(record.student.getAvatarUrl(),
                view.findViewById(R.id.imgAvatar), R.drawable.default_avatar)
            view.findViewById<TextView>(R.id.tvStudentName).text = record.student.getNickname()
            view.findViewById<TextView>(R.id.tvTime).text = GeneralTimeUtil.formatTime(record.time)
            val statusTexts = context.resources.getStringArray(R.array.appointment_record_status)
            // The status picks its text only after being clamped into the array's range, so with
            // three texts a status of 5 shows the third and -1 shows the first.
            view.findViewById<TextView>(R.id.tvStatus).text = statusTexts[record.status.coerceIn(0, statusTexts.size - 1)]
            // The layout's title line is not used for these rows and is hidden.
            view.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
    }

    private val records = RecordList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_abnormal_records, container, false)
        val recordView: QueryGridView2 = rootView.findViewById(R.id.queryAbnormalRecords)
        recordView.setLoaderAdapter(records, RecordAdapter(requireContext(), records))
        recordView.refresh()
        return rootView
    }
}
