/*
 * Shows one page of record tasks filtered by a status string passed through newInstance's
 * arguments. onCreateView inflates the binding, then onViewCreated fetches an
 * ExerciseTaskViewModel, subscribes to its task-list and empty-flag LiveData, and asks it to load
 * the list for that status. Each list emission builds a fresh RecordTaskAdapter and hands it with
 * the list to queryListView; each empty-flag emission toggles textView. The lifecycle callbacks
 * also report to SensorsDataAutoTrackHelper.
 */
package com.obvalia.taskcenter.recordtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.databinding.RecordTaskFragmentExerciseTaskBinding
import com.obvalia.taskcenter.recordtask.model.RecordTaskList
import com.obvalia.taskcenter.recordtask.viewmodel.ExerciseTaskViewModel

class RecordTaskExerciseTaskFragment : Fragment() {
    private lateinit var binding: RecordTaskFragmentExerciseTaskBinding
    private lateinit var exerciseTaskViewModel: ExerciseTaskViewModel
    private lateinit var adapter: RecordTaskAdapter

    companion object {
        fun newInstance(status: String): RecordTaskExerciseTaskFragment {
            val fragment = RecordTaskExerciseTaskFragment()

            val bundle = Bundle()
            bundle.putString("status", status)
            fragment.arguments = bundle

            return fragment
        }

        /**
         * Replaces the adapter on every list emission rather than updating it. It reads binding
         * and the view model, so it may only run after onViewCreated has set both.
         */
        private fun updateTaskList(fragment: RecordTaskExerciseTaskFragment, list: RecordTaskList) {
            fragment.adapter = RecordTaskAdapter(fragment.context, list, fragment.exerciseTaskViewModel)
            fragment.binding.queryListView.setLoaderAdapter(list, fragment.adapter)
            fragment.binding.queryListView.refresh()
        }

        private fun updateVisibility(fragment: RecordTaskExerciseTaskFragment, b: Boolean?) {
            // A null flag counts as not empty, so textView is hidden.
            val empty = b ?: false
            if (empty) {
                fragment.binding.textView.visibility = View.VISIBLE
            } else {
                fragment.binding.textView.visibility = View.GONE
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the returned root is what the fragment places in container.
        binding = DataBindingUtil.inflate(inflater, R.layout.e, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the observers below can fire, since updateTaskList passes this
        // view model to each new adapter.
        exerciseTaskViewModel = RendaVelViewModel.getViewModel(
            activity!!.application,
            this,
            ExerciseTaskViewModel::class.java,
            activity
        )

        // The view lifecycle is the owner here, so updates arrive only while this view exists.
        exerciseTaskViewModel.getTaskListLiveData().observe(
            viewLifecycleOwner,
            Observer<RecordTaskList> {
                updateTaskList(this, it)
            }
        )
        exerciseTaskViewModel.getEmptyLiveData().observe(
            viewLifecycleOwner,
            Observer<Boolean> {
                updateVisibility(this, it)
            }
        )

        // Missing arguments or a missing status fall back to "torecord", the same value as
        // RecordTaskList.STATUS_TO_RECORD.
        val status = arguments?.getString("status") ?: "torecord"
        // Results come back through the two observers registered above.
        exerciseTaskViewModel.loadTaskList(status)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
