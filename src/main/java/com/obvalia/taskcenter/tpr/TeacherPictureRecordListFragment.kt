/*
 * Reads the status from the arguments, gets the view model, then observes its task list for that
 * status. Each list delivered is attached to the list view with a row adapter, a listener that
 * shows the empty text when the list holds no items after a query, and a refresh.
 */
package com.obvalia.taskcenter.tpr

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.databinding.TprFragmentTrpListBinding
import com.obvalia.taskcenter.tpr.model.TprTaskList
import com.obvalia.taskcenter.tpr.viewmodel.TprViewModel

/**
 * One tab of TeacherPictureRecordListActivity: the TPR tasks in the state given by the route
 * argument "tpr_status" (1 to upload, 3 uploaded, 5 accepted). A tap on a task opens its detail.
 */
@Route(path = "/tpr/fragment/list")
class TeacherPictureRecordListFragment : BaseFragment<TprFragmentTrpListBinding>() {

    private lateinit var viewModel: TprViewModel
    private var taskStatus = 1

    override fun getLayoutResId(): Int = R.layout.j

    override fun initData(): Boolean {
        // Missing arguments and a missing key both give 1.
        taskStatus = arguments?.getInt("tpr_status", 1) ?: 1
        viewModel = RendaVelViewModel.getViewModel(
            requireActivity().application, this, TprViewModel::class.java, this
        )
        return true
    }

    override fun initViews() {
        viewModel.observeTaskList(this, taskStatus) { list -> showTaskList(list) }
    }

    private fun showTaskList(list: TprTaskList) {
        dataBindingView.queryListView.setLoaderAdapter(list, TeacherPictureRecordAdapter(context, list))
        dataBindingView.queryListView.setLoadMoreOnLastItemVisible(true)
        // Registered on each list delivered. For example, a query that ends with 0 items shows the
        // empty text, and 1 or more hides it.
        list.registerOnQueryFinishListener { _, _, _ ->
            dataBindingView.emptyView.visibility = if (list.itemCount() == 0) View.VISIBLE else View.GONE
        }
        dataBindingView.queryListView.refresh()
    }
}
