package com.obvalia.wallet.salary.view

import android.text.InputType
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataInputBinding
import com.obvalia.wallet.salary.model.AirewallexRule
import java.util.regex.Pattern
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class AirwallexDataInputView protected constructor() : FrameLayout(null) {
    private var binding: SettingsViewAirwallexDataInputBinding? = null
    private var rule: AirewallexRule? = null
    private var pattern: Pattern? = null//参数正则规则

    fun setAirwallexData(airwallexData: AirewallexRule) {
        rule = airwallexData
        // Compiled as soon as the rule arrives, so a malformed regex throws PatternSyntaxException
        // here, after rule has already been replaced.
        pattern = Pattern.compile(airwallexData.regex)
        binding?.tvTitle?.setText(airwallexData.title)
        binding?.etInput?.setHint(airwallexData.hint)
        // Only "number" changes the input type; any other value keeps whatever type the field
        // already had.
        if ("number" == airwallexData.inputType) {
            binding?.etInput?.setInputType(InputType.TYPE_CLASS_NUMBER) //设置输入数字
        }
    }

    fun getInputData(): JSONObject {
        val json = JSONObject()
        json.put("id", rule?.id)
        // Trimmed before sending. A null value or rule id makes JSONObject.put drop that key
        // rather than store null.
        json.put("value", binding?.etInput?.editableText?.toString()?.trim())
        json.put("regex", rule?.regex)
        return json
    }
}
