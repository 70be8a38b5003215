/*
 * Lets a teacher cancel a free talk: the screen collects a written reason and a checkbox flag,
 * checks the reason, then asks CancelFreeTalkViewModel to cancel. start packs the teacher id,
 * student id and stamp into the Intent, and initData reads them back. SetComposeContent builds the
 * screen and creates the two MutableState fields that the button handler and the result observer
 * later read. onCreate observes viewModel.result: on success it sets RESULT_OK and finishes, and
 * on failure it shows an alert whose confirmation calls unsubscribe with the same ids and flag.
 */
package com.obvalia.teacher.appointment.cancelfreetalk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.teacher.appointment.R
import com.obvalia.teacher.appointment.view.SimpleNavigationBar
import com.obvalia.teacher.appointment.viewmodel.CancelFreeTalkResult
import com.obvalia.teacher.appointment.viewmodel.CancelFreeTalkViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FormatUtils

/**
 * @DESC: 老师取消体验课
 */
class CancelFreeTalkActivity : RendaVelBaseComposeActivity() {
  // Both states are created inside SetComposeContent and read again when the alert is confirmed
  private lateinit var closeReserveTab: MutableState<Boolean>

  /**
   * Holds the reason typed in the TextField; reserveInput binds it, and its button validates and
   * sends it.
   */
  private lateinit var reasonText: MutableState<String>

  /**
   * initData fills these three values from the extras written in start, and both view-model calls
   * get them unchanged; 0 is the default when an extra is absent.
   */
  private var teacherId: Long = 0

  private var studentId: Long = 0

  private var stamp: Long = 0L

  /**
   * Built on first access through RendaVelViewModel.getViewModel, with this activity passed twice;
   * onCreate touches it first when it observes result.
   */
  private val viewModel: CancelFreeTalkViewModel by lazy {
    RendaVelViewModel.getViewModel(
      BaseApp.getApplication(),
      this@CancelFreeTalkActivity,
      CancelFreeTalkViewModel::class.java,
      this@CancelFreeTalkActivity
    )
  }

  companion object {

    /**
     * Opens the screen for a result, and the caller gets RESULT_OK under requestCode after a
     * successful cancel. The parameters come in the order teacherId, stamp, studentId, which
     * differs from the order of the extras.
     */
    fun start(
      context: Activity,
      teacherId: Long,
      stamp: Long,
      studentId: Long,
      requestCode: Int
    ) {
      // These keys must match the ones initData reads, or the values fall back to 0.
      val intent = Intent(context, CancelFreeTalkActivity::class.java).apply {
        putExtra("teacher_id", teacherId)
        putExtra("student_id", studentId)
        putExtra("stamp", stamp)
      }
      context.startActivityForResult(
        intent,
        requestCode,
      )
    }

  }

  /**
   * Draws the reason box, the checkbox, a tip and the confirm button, all writing to the two
   * states passed in. SetComposeContent passes the activity fields, so the result observer sees
   * the same values the user edited.
   */
  @Composable
  private fun reserveInput(
    reasonText: MutableState<String> = remember {
      mutableStateOf("")
    },
    closeReserveTab: MutableState<Boolean> = remember {
      mutableStateOf(true)
    }
  ) {
    val interactionSource = remember { MutableInteractionSource() }
    // True while the button is held down, and it picks the pressed or normal background colour for
    // the button below.
    val reasonEnable = interactionSource.collectIsPressedAsState()
    Surface(
      modifier = Modifier
        .fillMaxWidth()
        .padding(20.dp)
        .wrapContentHeight(),
      shape = RoundedCornerShape(2.dp),
      color = colorResource(R.color.cancel_reason_background),
      border = BorderStroke(
        0.3.dp, colorResource(R.color.cancel_reason_border),
      )
    ) {
      // Each keystroke replaces reasonText.value, so the button handler reads the current text.
      TextField(
        value = reasonText.value,
        onValueChange = {
          reasonText.value = it
        },
        modifier = Modifier
          .height(150.dp),
        label = {
          Text(
            text =
            stringResource(R.string.cancel_reason_hint)
          )
        },
        colors = TextFieldDefaults.textFieldColors(
          textColor = colorResource(
            R.color.text_main
          ),
          backgroundColor = colorResource(
            R.color.cancel_reason_background
          ),
          cursorColor = colorResource(
            R.color.text_main
          ),
          focusedIndicatorColor = colorResource(
            R.color.input_indicator
          ),
          placeholderColor = colorResource(
            R.color.text_placeholder
          )
        ),
      )
    }
    Row(
      modifier = Modifier.wrapContentSize(),
      horizontalArrangement = Arrangement.Start
      , verticalAlignment = Alignment.CenterVertically
    ) {
      Spacer(
        modifier = Modifier
          .height(10.dp)
          .width(5.dp)
      )
      // Starts checked because the state is created with true. Each tap flips the stored value
      // instead of using the callback argument, which gives the same result.
      Checkbox(
        checked = closeReserveTab.value,
        onCheckedChange = {
          closeReserveTab.value = !closeReserveTab.value
        },
        colors = CheckboxDefaults.colors(
          checkedColor = Color(0x7F808080),
          uncheckedColor = Color(0x7F808080)
        )

      )
      Text(
        text = stringResource(id = R.string.close_reserve_tab),
        color = colorResource(
          R.color.text_main
        ),
        fontSize = 14.sp
      )
    }
    Spacer(
      modifier = Modifier
        .fillMaxWidth()
        .height(5.dp)
    )
    Text(
      text = stringResource(
        id =
        R.string.cancel_free_talk_tip
      ),
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, end = 20.dp),
      color = colorResource(
        R.color.text_tip
      ),
      fontSize = 14.sp
    )
    Spacer(
      modifier = Modifier
        .fillMaxWidth()
        .height(20.dp)
    )
    Button(
      onClick = {
        when {
          // An empty reason stops here with a toast. A reason of only spaces is not empty, so it
          // goes on to the length check.
          TextUtils.isEmpty(reasonText.value) -> RendavelToastUtils.showToast(
            getString(R.string.cancel_reason_empty)
          )
          else -> {
            val length = FormatUtils.getTextLength(reasonText.value)
            // At least 30 units are required, counted by FormatUtils.getTextLength. For example, a
            // length of 12 makes the toast ask for 18 more.
            if (length < 30) {
              RendavelToastUtils.showToast(
                getString(
                  R.string.cancel_reason_too_short,
                  30 - length
                )
              )
            } else {
              // Only a reason of at least 30 units reaches the view model; the outcome is handled
              // by the observer registered in onCreate.
              viewModel.tryUnsubscribe(
                this@CancelFreeTalkActivity,
                teacherId,
                stamp,
                studentId,
                reasonText.value,
                closeReserveTab.value
              )
            }
          }
        }
      },
      modifier = Modifier
        .fillMaxWidth()
        .padding(20.dp)
        .height(45.dp),
      interactionSource = interactionSource,
      shape = RoundedCornerShape(2.dp),
      colors = ButtonDefaults.buttonColors(
        backgroundColor =
        colorResource(
          if (reasonEnable.value) {
            R.color.button_pressed
          } else {
            R.color.button_normal
          }
        )
      )
    ) {
      Text(
        text = stringResource(id = R.string.cancel_free_talk_confirm),
        fontSize = 14.sp,
        color = Color(0xFFFFFFFF)
      )
    }
  }

  @Composable
  override fun SetComposeContent() {
    GlobalTheme {
      // remember returns the same state on each recomposition, so reassigning the lateinit fields
      // keeps them pointing at the state the UI edits.
      reasonText = remember {
        mutableStateOf("")
      }
      closeReserveTab = remember {
        mutableStateOf(true)
      }
      Surface(modifier = Modifier.fillMaxSize()) {
        val activity = this@CancelFreeTalkActivity
        Column(
          modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.page_background)),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          SimpleNavigationBar(title = stringResource(R.string.cancel_free_talk_title)) {
            // Hides the keyboard before leaving. The isFinishing check avoids sending a back press
            // to an activity that is already closing.
            AndroidPlatformUtil.hideSoftInput(activity)
            if (!activity.isFinishing) {
              activity.onBackPressed()
            }
          }
          Spacer(
            modifier = Modifier
              .fillMaxWidth()
              .height(20.dp)
          )
          reserveInput(reasonText, closeReserveTab)
        }

      }
    }
  }

  override fun initData(): Boolean {
    teacherId = intent.getLongExtra("teacher_id", 0)
    studentId = intent.getLongExtra("student_id", 0)
    stamp = intent.getLongExtra("stamp", 0)

    // A zero in any of the three values makes the product zero, so the method returns false; for
    // example, teacherId 5, studentId 0 and stamp 9 give 0.
    return !(teacherId * studentId * stamp == 0L)
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    val activity = this@CancelFreeTalkActivity
    // Handles each value posted to viewModel.result, so a result only leads to an action after the
    // button or the alert has started a request.
    viewModel.result.observe(this) { result: CancelFreeTalkResult ->
      if (result.success) {
        UMAnalyticsHelper.onEvent(
          activity,
          "cancel_reserve",
          "6小时外成功取消预约"
        )
        // RESULT_OK tells the activity that called start that the cancel went through.
        activity.setResult(RESULT_OK)
        activity.finish()
      } else {
        // On failure an alert shows result.message. Confirming calls unsubscribe, which is sent
        // without the reason text; dismissing leaves the screen open.
        showCancelMessageAlert(
          activity,
          activity.getString(R.string.cancel_free_talk_alert_title),
          result.message
        ) { confirmed ->
          if (confirmed) {
            // closeReserveTab is read when the alert is confirmed, so any change to the checkbox
            // before this call is included.
            viewModel.unsubscribe(
              activity,
              teacherId,
              stamp,
              studentId,
              closeReserveTab.value
            )
          }
        }
      }
    }
  }
}
