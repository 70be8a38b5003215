package com.obvalia.wallet.salary.view

import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataOutputBinding
import com.obvalia.wallet.salary.model.AirewallexData

@StabilityInferred(parameters = 0)
class AirwallexDataOutputView protected constructor() : FrameLayout(null) {
    private var binding: SettingsViewAirwallexDataOutputBinding? = null
    private var data: AirewallexData? = null

    fun setAirwallexData(airwallexData: AirewallexData) {
        data = airwallexData
        binding?.tvTitle?.setText(airwallexData.title)
        // The value goes in as the hint, not the text, so it shows only while tvValue holds no
        // text.
        binding?.tvValue?.setHint(airwallexData.value)
    }
}
