/*
 * Click handler that writes one virtual background's name into a shared LiveData holding the
 * current selection.
 */
package com.rendavel.onlineclass.dialog

import androidx.lifecycle.MutableLiveData
import com.rendavel.onlineclass.classroom.model.VirtualBackground

class SelectBackgroundAction(
    private val selectedBackgroundName: MutableLiveData<String>,
    private val background: VirtualBackground
) : () -> Unit {
    override fun invoke() {
        // The check skips setting an equal name, so tapping the already selected tile does not
        // notify observers again.
        if (selectedBackgroundName.value != background.name) {
            selectedBackgroundName.value = background.name
        }
    }
}
