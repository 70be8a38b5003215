package com.obvalia.talk.baseservice.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Base of the app's view models. Requests a model starts are bound to [lifeCycleOwner], which the
 * factory sets to the page that asked for the model.
 */
open class RendaVelViewModel : ViewModel() {

    /**
     * The page the model's requests are bound to. A model shared through an activity keeps the
     * owner of the last caller that passed one.
     */
    var lifeCycleOwner: LifecycleOwner? = null

    override fun onCleared() {
        super.onCleared()
        lifeCycleOwner = null
    }

    companion object {

        /**
         * Returns the model of [clazz] kept in [owner]'s store, creating it on first use, so an
         * activity and its fragments asking with the same owner share one instance.
         */
        @JvmStatic
        fun <T : RendaVelViewModel> getViewModel(
            application: Application,
            owner: ViewModelStoreOwner,
            clazz: Class<T>,
            lifecycleOwner: LifecycleOwner?
        ): T {
            val model = ViewModelProvider(
                owner,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            ).get(clazz)
            if (lifecycleOwner != null) {
                model.lifeCycleOwner = lifecycleOwner
            }
            return model
        }
    }
}
