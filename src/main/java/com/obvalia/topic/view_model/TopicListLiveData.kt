/*
 * Pairs a LiveData with a fixed list reference that callers read and fill directly.
 */
package com.obvalia.topic.view_model

import androidx.lifecycle.MutableLiveData

data class TopicListLiveData<T>(val topicList: T) : MutableLiveData<T>()
