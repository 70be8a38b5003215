/*
 * Extends RendaVelViewModel with two private task holders: a LiveData that starts with no value
 * and an observable list that starts empty.
 */
package com.obvalia.taskcenter.main.viewmodel

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.main.model.Task

class TaskCenterViewModel : RendaVelViewModel() {
    private val taskLiveData: MutableLiveData<List<Task>> = MutableLiveData<List<Task>>()
    private val tasks: ObservableArrayList<Task> = ObservableArrayList<Task>()
}
