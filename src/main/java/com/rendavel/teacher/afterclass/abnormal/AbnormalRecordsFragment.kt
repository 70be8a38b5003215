/*
 * Shows the teacher's abnormal records in a QueryGridView2 backed by an AbnormalList. onCreate
 * creates the list, onCreateView inflates the grid and subscribes to EventBus, and
 * onActivityCreated wires the list and AbnormalRecordAdapter into the grid and loads it. A
 * SubmitSuccess event triggers a reload, so newly handled records show up. The subscription is
 * dropped in onDestroyView.
 */
package com.rendavel.teacher.afterclass.abnormal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.widget.queryview.QueryGridView2

import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalEvent
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalList
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

class AbnormalRecordsFragment : Fragment(), BaseList.OnListUpdateListener {
    private lateinit var recordGridView: QueryGridView2
    private lateinit var adapter: AbnormalRecordAdapter

    companion object {
        fun newInstance(): AbnormalRecordsFragment {
            val fragment = AbnormalRecordsFragment()
            return fragment
        }
    }
    private lateinit var abnormalList: AbnormalList

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity is the adapter's context, which the adapter's click handler casts to
        // show its dialog; `!!` throws if the fragment is not attached.
        adapter = AbnormalRecordAdapter(activity!!, abnormalList)
        recordGridView.setLoaderAdapter(abnormalList, adapter)
        recordGridView.refresh()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        abnormalList = AbnormalList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_abnormal_records, container, false)
        this.recordGridView = rootView.findViewById(R.id.queryAbnormalRecords)
        // Checks first so a second onCreateView on the same fragment does not register twice,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onListUpdate() {

    }

    /**
     * Unsubscribes here to match the registration in onCreateView, so events stop once the grid
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus calls this method by name on the main thread; only SubmitSuccess reloads the grid,
     * and other event types are ignored.
     */
    fun onEventMainThread(event: Event) {
        if (event.getType() == AbnormalEvent.SubmitSuccess) {
            recordGridView.refresh()
        }
    }
}
