/*
 * A form row that shows one input field described by an AirewallexRule and hands back what the
 * user typed as JSON. setAirwallexData must run first: it stores the rule, compiles its regex, and
 * fills in the title, the hint and the input type. getInputData then reads the trimmed text and
 * pairs it with the rule's id and regex.
 */
package com.obvalia.wallet.salary.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataInputBinding
import com.obvalia.wallet.salary.model.AirewallexRule
import java.util.regex.Pattern
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class AirwallexDataInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var binding: SettingsViewAirwallexDataInputBinding? =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.settings_view_airwallex_data_input, this, true)
    private var rule: AirewallexRule? = null
    private var pattern: Pattern? = null//参数正则规则

    fun setAirwallexData(airwallexData: AirewallexRule) {
        rule = airwallexData
        pattern = Pattern.compile(airwallexData.regex)
        binding?.tvTitle?.setText(airwallexData.title)
        binding?.etInput?.setHint(airwallexData.hint)
        // Only the exact string "number" switches the keyboard to digits; any other inputType
        // keeps the layout's default.
        if ("number" == airwallexData.inputType) {
            binding?.etInput?.setInputType(InputType.TYPE_CLASS_NUMBER) //设置输入数字
        }
    }

    fun getInputData(): JSONObject {
        val json = JSONObject()
        json.put("id", rule?.id)
        // If setAirwallexData was never called, id and regex are null, and JSONObject.put with a
        // null value removes the key.
        json.put("value", binding?.etInput?.editableText?.toString()?.trim())
        json.put("regex", rule?.regex)
        return json
    }
}
