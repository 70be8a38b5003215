/*
 * Lets a teacher cancel an official class by choosing a reason category, typing a reason of at
 * least 30 counted characters, and submitting it. initData reads the class stamp, schedule type
 * and fixed-cost flag from the intent. onCreate observes the view model's cancelled and
 * withinWindow results and requests the reason list and cancel rule. SetComposeContent creates the
 * Compose states and stores them in the lateinit fields, which the submit button and
 * onThreeHourCheck read later, so composition must run before any submit. Submitting chains a
 * fixed-cost alert and an auto-reserve alert, then either submits to the section endpoint or, for
 * single-class bookings, waits for a server-time check before submitting to the classroom
 * endpoint.
 */
package com.obvalia.teacher.appointment.cancelofficial

import android.os.Bundle
import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.teacher.appointment.R
import com.obvalia.teacher.appointment.viewmodel.CancelOfficialCourseViewModel
import com.obvalia.teacher.appointment.viewmodel.CancelOfficialRule
import com.obvalia.teacher.appointment.view.SimpleNavigationBar
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FormatUtils

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/teacher_appointment/office/cancel")
class CancelOfficialClassReasonActivity: RendaVelBaseComposeActivity() {

    /**
     * Class timestamp from the "stamp" extra; 0 means it was absent, and initData then returns
     * false. It is passed to fetchRule, fetchServerTime and both submitCancel calls.
     */
    private var stamp = 0L
    /**
     * Starts as the placeholder tip string, and submit compares against that exact string to
     * detect that no category was picked.
     */
    private lateinit var reasonTitle: MutableState<String>
    /**
     * Null until the view model delivers the list, and the dropdown is not drawn while it is null.
     */
    private lateinit var reasonList: State<ArrayList<String>?>
    private lateinit var reasonText: MutableState<String>
    private lateinit var showReasonList: MutableState<Boolean>
    /**
     * Checkbox state, true by default; it is sent with each submit and, when true, suppresses the
     * auto-reserve alert.
     */
    private lateinit var closeReserveTab: MutableState<Boolean>
    /**
     * Set when submit is pressed with no category and cleared when the selector is tapped;
     * ReasonTypeSelect receives it.
     */
    private lateinit var reasonTitleErr: MutableState<Boolean>
    /**
     * Decides whether the fixed-cost alert is shown, but only when the loaded rule does not itself
     * set isFixedCost.
     */
    private var isHaveFixedCost: Boolean = false
    private var alertConfirmed = false
    /**
     * Replaced in initData from the "schedule" extra; kSingleClass switches both the prompt text
     * and the submit path.
     */
    private var reserveType = ReserveType.kOrdinary
    private lateinit var cancelOfficialRule: State<CancelOfficialRule?>

    /**
     * Created on first access, so both onCreate and SetComposeContent share one instance.
     */
    private val viewModel by lazy {
        RendaVelViewModel.getViewModel(BaseApp.getApplication(), this, CancelOfficialCourseViewModel::class.java, this)
    }

    /**
     * The only caller passes the activity's own states, so the default arguments go unused; the
     * submit closure also reads reasonTitle and reasonTitleErr directly from the fields.
     */
    @Composable
    private fun reserveInput(reasonText: MutableState<String> = mutableStateOf(""),
                             closeTab: MutableState<Boolean> = mutableStateOf(true),
                             rule: State<CancelOfficialRule?> = mutableStateOf<CancelOfficialRule?>(null)) {

        val source = remember { MutableInteractionSource() }
        // Drives the submit button's colour swap while it is held down.
        val pressed by source.collectIsPressedAsState()

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(2.dp),
            color = colorResource(id = R.color.input_background),
            border = BorderStroke(
                width = 0.3.dp, color = colorResource(id = R.color.input_border)
            )
        ) {
            TextField(
                value = reasonText.value,
                onValueChange = { reasonText.value = it },
                modifier = Modifier.height(150.dp),
                label = { Text(stringResource(id = R.string.cancel_reason_input_hint)) },
                colors = TextFieldDefaults.textFieldColors(
                    textColor = colorResource(id = R.color.text_main),
                    backgroundColor = colorResource(id = R.color.input_background),
                    cursorColor = colorResource(id = R.color.text_main),
                    focusedIndicatorColor = colorResource(id = R.color.input_indicator),
                    placeholderColor = colorResource(id = R.color.text_placeholder)
                )
            )
        }

        Row(modifier = Modifier.wrapContentSize(), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked  = closeTab.value,
                onCheckedChange = { closeTab.value = !closeTab.value },
                colors = CheckboxDefaults.colors(checkedColor = Color(0x7F808080),
                    uncheckedColor = Color(0x7F808080)))
            Text(text = stringResource(id = R.string.close_reserve_tab), color = colorResource(id = R.color.text_main),
                fontSize = 14.sp)
        }

        // The fee prompt appears only once the rule has loaded; until then nothing is drawn here.
        rule.value?.let { showPromptText(it) }

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp))

        Button(onClick = {
            val title = reasonTitle.value
            if (title == getString(R.string.class_room_select_reason_tip)) {
                // Marks the selector as an error and stops the submit before any other check runs.
                reasonTitleErr.value = true
                return@Button
            }

            if (TextUtils.isEmpty(reasonText.value)) {
                RendavelToastUtils.showToast(getString(R.string.cancel_reason_empty_tip))
                return@Button
            }

            val len = FormatUtils.getTextLength(reasonText.value)
            if (len < 30) {
                // The toast shows the shortfall, e.g. a reason counted as 12 reports 18 more
                // needed; the length comes from FormatUtils, not from String.length.
                RendavelToastUtils.showToast(getString(R.string.cancel_reason_length_tip, 30 - len))
                return@Button
            }

            val callBack: (Boolean) -> Unit = {
                if (it) {
                    // The auto-reserve alert is wanted only when the rule enables auto-reserve and
                    // the checkbox is unchecked; isAuto true with the box checked gives false.
                    val showAutoReserve = rule.value?.isAuto == true && !closeTab.value

                    showAutoReserveAlert(this, showAutoReserve,
                        rule.value?.autoHoldCancelTip) {

                        if (!it) {
                            // A declined auto-reserve alert ends the flow with nothing submitted.
                            return@showAutoReserveAlert
                        }

                        if (reserveType == ReserveType.kSingleClass) {
                            // Single-class bookings do not submit here; the view model answers
                            // through withinWindow, and onCreate's observer routes that into
                            // onThreeHourCheck.
                            viewModel.fetchServerTime(stamp, this)
                            return@showAutoReserveAlert
                        }

                        // All other schedule types submit directly with the current title, text
                        // and checkbox value.
                        viewModel.submitCancel(
                            this, stamp, "/ugc/curriculum/section/tea/vacate",
                            reasonTitle.value, reasonText.value, closeTab.value
                        )
                    }
                }
            }

            if (rule.value?.isFixedCost == true) {
                // The rule's fixed-cost flag wins, forcing the alert with the rule's tip;
                // otherwise the intent's isHaveFixedCost decides whether it appears, and either
                // way callBack receives the result.
                showFixedcostAlert(this@CancelOfficialClassReasonActivity,
                    true, rule.value?.fixedCostCancelTip, callBack)
                return@Button
            }

            showFixedcostAlert(this@CancelOfficialClassReasonActivity, isHaveFixedCost) { callBack(it) }

        }, modifier = Modifier
            .fillMaxWidth()
            .height(45.dp), shape = RoundedCornerShape(2.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(
                    id = if (pressed) R.color.button_pressed
                    else R.color.button_normal)), interactionSource = source) {
            // Text colour reuses the input background colour so the label contrasts with the
            // button fill.
            Text(
                stringResource(id = R.string.submit),
                color = colorResource(id = R.color.input_background),
                fontSize = 16.sp
            )
        }

    }

    @Composable
    private fun showPromptText(rule: CancelOfficialRule) {
        // Single-class bookings get a prompt with two links, the rule page and the score-level
        // page, plus the amount and score.
        if (reserveType == ReserveType.kSingleClass) {
            val et1 = getString(R.string.vacate_appointment_official_course_rule)
            val et2 = getString(R.string.vacate_appointment_official_course_score_level)
            // Amount is formatted as money from a Long, and the two link phrases are substituted
            // into the template so they can be located afterwards.
            val text = getString(
                R.string.vacate_appointment_official_course_prompt,
                et1,
                et2,
                FormatUtils.formatMoney(rule.amount.toLong()),
                rule.score)
            // Character ranges of each link phrase, used both for highlighting and for hit-testing
            // taps.
            val startIndex1 = text.indexOf(et1)
            val endIndex1 = startIndex1 + et1.length
            val startIndex2 = text.indexOf(et2)
            val endIndex2 = startIndex2 + et2.length

            val annotatedText = buildAnnotatedString {
                // Both annotations open at offset 0, and pop closes only the latest, so each
                // covers the whole text; the click handler therefore picks the tag by checking
                // which highlighted range holds the offset.
                pushStringAnnotation("RULE-PAGE", rule.route)

                val profile = ServerAccountProfile.getInstance()
                // The level-description link is the URL suffix followed by the teacher level, e.g.
                // level 3 appends "3"; with no profile it appends 0.
                val link = if (profile != null) {
                    "${RendaVelAppUrlSuffix.kTeacherLevelDescription.value()}" +
                        "${profile.teacherLevel()}"
                } else {
                    "${RendaVelAppUrlSuffix.kTeacherLevelDescription.value()}0"
                }
                pushStringAnnotation("DESC-PAGE", link)

                // Whole text gets the secondary colour first; addStyle then recolours only the
                // link ranges on top.
                withStyle(style = SpanStyle(color = colorResource(id = R.color.text_secondary), fontSize = 14.sp)) {
                    append(text)
                }

                addStyle(style = SpanStyle(color = colorResource(id = R.color.text_highlight), fontSize = 14.sp),
                    startIndex1, endIndex1)
                addStyle(style = SpanStyle(color = colorResource(id = R.color.text_highlight), fontSize = 14.sp),
                    startIndex2, endIndex2)
                pop()
            }

            // Offset is a character index into annotatedText, and a tap outside both ranges does
            // nothing.
            ClickableText(text = annotatedText) { offset ->
                if (startIndex1 <= offset && offset < endIndex1) {
                    annotatedText.getStringAnnotations(tag = "RULE-PAGE",
                        end = offset, start = offset).firstOrNull()?.let {
                        RouterConstants.openRoute(this, it.item)
                    }
                } else if (startIndex2 <= offset && offset < endIndex2) {
                    annotatedText.getStringAnnotations(tag = "DESC-PAGE",
                        end = offset, start = offset).firstOrNull()?.let {
                        RouterConstants.openRoute(this, it.item)
                    }
                }
            }

            // Stops here so the single-link prompt below is not also drawn.
            return
        }

        // Other schedule types get one rule link and the amount, with no score.
        val etext = getString(R.string.vacate_appointment_leave_rule)
        val text = getString(R.string.vacate_appointment_leave_prompt,
        etext, FormatUtils.formatMoney(rule.amount.toLong()))
        val startIndex = text.indexOf(etext)
        val endIndex = startIndex + etext.length

        val annotatedText = buildAnnotatedString {
            pushStringAnnotation("RULE-PAGE", rule.route)

            withStyle(style = SpanStyle(color = colorResource(id = R.color.text_secondary), fontSize = 14.sp)) {
                append(text)
            }

            addStyle(style = SpanStyle(color = colorResource(id = R.color.text_highlight), fontSize = 14.sp),
                startIndex, endIndex)
            pop()
        }

        // Only a tap inside the rule phrase opens the route carried by the annotation.
        ClickableText(text = annotatedText) { offset ->
            if (startIndex <= offset && offset < endIndex) {
                annotatedText.getStringAnnotations(tag = "RULE-PAGE",
                    end = offset, start = offset).firstOrNull()?.let {
                    RouterConstants.openRoute(this, it.item)
                }
            }
        }
    }


    /**
     * Only a true result shows the success alert; false leaves the screen as it is.
     */
    private fun showConfirmAlert(cancelled: Boolean) {
        if (cancelled) {
            // Not cancelable and without a cancel button, so the user leaves through the confirm
            // button.
            SimpleAlert.Builder(this)
                .setMessage(getString(R.string.cancel_official_success))
                .setConfirmText(getString(R.string.confirm))
                .setShowCancel(false)
                .setCancelable(false)
                .setListener { onAlertStatus(it) }
                .show()
        }
    }

    /**
     * Records that the alert was answered; only kConfirm returns RESULT_OK to the caller and
     * closes the screen.
     */
    private fun onAlertStatus(status: SimpleAlert.SimpleAlertStatus?) {
        alertConfirmed = true
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Receives the view model's window check; the flag goes to showCancelAlert, and only a
     * confirmed alert submits to the classroom endpoint using the same states as the input form.
     */
    private fun onThreeHourCheck(inThreeHours: Boolean) {
        showCancelAlert(this, inThreeHours) {
            if (it) {
                viewModel.submitCancel(
                    this, stamp, "/ugc/curriculum/classroom/tea/vacate",
                    reasonTitle.value, reasonText.value, closeReserveTab.value)
            }
        }
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {

            // rememberSaveable keeps the chosen category across activity recreation, while the
            // text, checkbox and dropdown states reset to their defaults.
            reasonTitle = rememberSaveable {
                mutableStateOf(getString(R.string.class_room_select_reason_tip))
            }

            showReasonList = remember {
                mutableStateOf(false)
            }

            reasonText = remember {
                mutableStateOf("")
            }

            closeReserveTab = remember {
                mutableStateOf(true)
            }

            reasonTitleErr = remember {
                mutableStateOf(false)
            }

            // Reassigned on every composition so the fields always hold the current observed State
            // objects.
            reasonList = viewModel.reasonList.observeAsState()
            cancelOfficialRule = viewModel.rule.observeAsState()

            Surface(modifier = Modifier
                .fillMaxSize()) {
                Column(modifier = Modifier
                    .fillMaxSize()
                    .background(color = colorResource(id = R.color.page_background))) {
                    // 导航栏
                    SimpleNavigationBar(stringResource(id = R.string.cancel_official_class_title)) {
                        // Hides the keyboard before leaving; the isFinishing check keeps
                        // onBackPressed from running on a screen already finishing.
                        AndroidPlatformUtil.hideSoftInput(this@CancelOfficialClassReasonActivity)
                        if (!isFinishing) {
                            onBackPressed()
                        }
                    }
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 20.dp, end = 20.dp)) {
                        Spacer(modifier = Modifier
                            .fillMaxWidth()
                            .height(20.dp))
                        // Tapping the selector clears any error and toggles the dropdown.
                        ReasonTypeSelect(reasonTitle.value,
                            showReasonList.value, reasonTitleErr.value) {
                            reasonTitleErr.value = false
                            showReasonList.value = !showReasonList.value
                        }
                        Spacer(modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp))
                        Box(modifier = Modifier.fillMaxSize()) {
                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()) {
                                Text(stringResource(id = R.string.cancel_reason_input_title),
                                    color = colorResource(id = R.color.text_secondary),
                                    fontSize = 12.sp,
                                    modifier = Modifier.padding(horizontal = 5.dp))
                                Spacer(modifier = Modifier
                                    .fillMaxWidth()
                                    .height(10.dp))
                                reserveInput(reasonText,
                                    closeReserveTab, cancelOfficialRule)

                                FeeAndPointTip()
                            }

                            // The reason list is drawn over the input area
                            if (showReasonList.value) {
                                // A null list means it has not loaded, and no dropdown is shown
                                // then.
                                reasonList.value?.let { list ->
                                    ReasonTypeList(list) {
                                        // Picking an item closes the list and replaces the
                                        // placeholder title, which lets submit's category check
                                        // pass.
                                        showReasonList.value = !showReasonList.value
                                        reasonTitle.value = it
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData(): Boolean {
        stamp = intent.getLongExtra("stamp", 0)
        // The schedule extra defaults to 0 and is mapped through ReserveType.fromValue.
        reserveType = ReserveType.fromValue(intent.getIntExtra("schedule", 0))
        isHaveFixedCost = intent.getBooleanExtra("isHavefixedcost", false)
        alertConfirmed = false
        // Returns false when the stamp extra was absent or zero.
        return stamp != 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a true value reaches the success alert inside showConfirmAlert.
        viewModel.cancelled.observe(this) {
            showConfirmAlert(it)
        }

        viewModel.withinWindow.observe(this) {
            // A null window value is passed on as false.
            onThreeHourCheck(it == true)
        }

        // Both requests go out after the observers are registered; fetchRule uses the reserveType
        // and stamp read from the intent.
        viewModel.fetchReasonList(this)
        viewModel.fetchRule(this, reserveType, stamp)
    }

    companion object
}
