/*
 * A read-only row that shows one AirewallexData entry: setAirwallexData stores the entry and
 * writes its title into tvTitle and its value into tvValue. The value is set as the hint, so it
 * shows as placeholder text only while tvValue has no text of its own.
 */
package com.obvalia.wallet.salary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataOutputBinding
import com.obvalia.wallet.salary.model.AirewallexData

@StabilityInferred(parameters = 0)
class AirwallexDataOutputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var binding: SettingsViewAirwallexDataOutputBinding? =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.settings_view_airwallex_data_output, this, true)
    private var data: AirewallexData? = null

    fun setAirwallexData(airwallexData: AirewallexData) {
        data = airwallexData
        binding?.tvTitle?.setText(airwallexData.title)
        binding?.tvValue?.setHint(airwallexData.value)
    }
}
