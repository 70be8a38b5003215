/*
 * Shows a full-screen, non-cancelable dialog that offers an emergency appointment, with reject and
 * accept actions. show5 refuses to open while the static isShowing flag is set, reports an
 * analytics event, and builds the dialog; its build callback wires the buttons and fills the
 * views; it then vibrates and plays the default notification sound. Both actions dismiss the
 * dialog and hand off to the EmergencyAppointmentManager singleton, whose callbacks report back
 * through OnHandleEmergencyAppointment and may open a classroom or reservation route. fillView
 * calls the manager's show and the dismiss listener calls its hide, which also clears isShowing.
 */
package com.obvalia.distribute.dialog;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.TextViewUtil;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.distribute.R;
import com.obvalia.distribute.model.EmergencyAppointment;
import com.obvalia.distribute.model.EmergencyAppointmentManager;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

public class EmergencyAppointmentDialog {
    // guards against showing a second dialog while one is on screen
    public static boolean isShowing = false;

    /**
     * onHandled gets false when a reject finishes and true after a successful accept; it is not
     * called when an accept fails.
     */
    public interface OnHandleEmergencyAppointment {
        void onHandled(boolean acceptAppointment);
    }

    /**
     * The dialog is dismissed before the reject request is sent, so it closes whatever the
     * outcome; a null onHandle is allowed.
     */
    @SensorsDataInstrumented
    private static void onRejectClick(EmergencyAppointment emergencyAppointment, Activity act, IDialog dialog, boolean fromSmallClass, OnHandleEmergencyAppointment onHandle, View v) {
        if (emergencyAppointment.getEmergencyType() == 1) {
            UMAnalyticsHelper.reportEvent(act, "Didi_shangke", "救火派单拒绝");
        } else {
            UMAnalyticsHelper.reportEvent(act, "Didi_shangke", "派单不接受点击");
        }
        dialog.dismiss();
        EmergencyAppointmentManager.instance().rejectAppointment(act, emergencyAppointment, fromSmallClass, new EmergencyAppointmentManager.OnEmergencyActionStub() {
            @Override
            public void onFinishHandle() {
                if (onHandle != null) {
                    onHandle.onHandled(false);
                }
            }
        });
        // Click tracking runs last on each path, including the early return in the accept handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private static void onAcceptClick(CheckBox checkBox, EmergencyAppointment emergencyAppointment, Activity act, IDialog dialog, boolean fromSmallClass, OnHandleEmergencyAppointment onHandle, View v) {
        // With the agreement box unchecked, only a toast appears: the dialog stays open, no
        // analytics event is sent and no request is made.
        if (!checkBox.isChecked()) {
            RendavelToastUtils.instance.showToast(R.string.i);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (emergencyAppointment.getEmergencyType() == 1) {
            UMAnalyticsHelper.reportEvent(act, "Didi_shangke", "救火派单接受");
        } else {
            UMAnalyticsHelper.reportEvent(act, "Didi_shangke", "派单接受点击");
        }
        dialog.dismiss();
        // The progress HUD is dismissed in both the success and error callbacks, but not in
        // onFinishHandle.
        XCProgressHUD.show(act);
        EmergencyAppointmentManager.instance().acceptAppointment(act, emergencyAppointment, fromSmallClass, new EmergencyAppointmentManager.OnEmergencyActionStub() {
            @Override
            public void onAcceptedErr(String errMsg) {
                XCProgressHUD.dismiss(act);
                RendavelToastUtils.instance.showToast(errMsg);
            }

            @Override
            public void onAcceptedSucc(boolean bEnter, long lessonId, CourseType courseType) {
                XCProgressHUD.dismiss(act);
                if (onHandle != null) {
                    onHandle.onHandled(true);
                }

                // When bEnter is true, param carries lessonid and coursetype for the classroom
                // route's two placeholders; otherwise a toast is shown instead of navigating.
                if (bEnter) {
                    Param param = new Param();
                    param.put("lessonid", lessonId);
                    TKLog.logEvent("room_enter_click_emergency_dialog", param);
                    param.put("coursetype", courseType.getValue());
                    RouterConstants.instance.openRoute(act, "/classroom/enter/:lessonid/:coursetype",
                            param);
                } else {
                    RendavelToastUtils.instance.showToast(BaseApp.getApplication().getString(R.string.h));
                }
            }

            @Override
            public void onFinishHandle() {
                // After the accept flow finishes, the reservation list route opens with an empty
                // Param.
                RouterConstants.instance.openRoute(act, "/reserve/list/0", new Param());
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs when the dialog builds its content view. Both listeners capture the same dialog and
     * checkbox, so the accept handler reads the checkbox state at click time.
     */
    private static void bindView(EmergencyAppointment emergencyAppointment, Activity act, boolean fromSmallClass, OnHandleEmergencyAppointment onHandle, IDialog dialog, View contentView, int id) {
        TextView rejectTextView = contentView.findViewById(R.id.a);
        TextView acceptTextView = contentView.findViewById(R.id.b);
        CheckBox checkbox = contentView.findViewById(R.id.c);

        rejectTextView.setOnClickListener(it -> onRejectClick(emergencyAppointment, act, dialog, fromSmallClass, onHandle, it));
        acceptTextView.setOnClickListener(it -> onAcceptClick(checkbox, emergencyAppointment, act, dialog, fromSmallClass, onHandle, it));

        fillView(act, contentView, emergencyAppointment);
    }

    /**
     * Undoes what show5 and fillView set up: it hides the manager and clears isShowing so the next
     * show5 can open. onDismiss is called without a null check, so callers must supply one.
     */
    private static void onDialogDismissed(OnDialogDismiss onDismiss, IDialog dialog) {
        EmergencyAppointmentManager.instance().hide();
        isShowing = false;
        onDismiss.onDismiss();
    }

    /**
     * Returns without touching the padding when the appointment is null. Type 1 pads the title
     * 20dp horizontally and 10dp vertically on all sides; any other type gets no horizontal
     * padding, 20dp at the top and 10dp at the bottom (at a density of 2 that is 0, 40, 0 and 20
     * px).
     */
    private static void applyTitlePadding(Context context, TextView emergencyTitleTV, EmergencyAppointment emergencyAppointment) {
        if (emergencyAppointment == null) return;
        if (emergencyAppointment.getEmergencyType() == 1) {
            int vPadding = AndroidPlatformUtil.dpToPx(10.0F, context);
            int hPadding = AndroidPlatformUtil.dpToPx(20.0F, context);
            emergencyTitleTV.setPadding(hPadding, vPadding, hPadding, vPadding);
        } else {
            emergencyTitleTV.setPadding(0, AndroidPlatformUtil.dpToPx(20.0F, context), 0, AndroidPlatformUtil.dpToPx(10.0F, context));
        }
    }

    /**
     * Fills every field from one appointment. The checkbox is reset so each display asks for fresh
     * agreement, and the emergency type chooses between two sets of title style and colours.
     */
    private static void fillView(Context act, View DistributionView, EmergencyAppointment emergencyAppointment) {
        EmergencyAppointmentManager.instance().show();

        CheckBox checkbox = DistributionView.findViewById(R.id.c);

        TextView emergencyTitleTV = DistributionView.findViewById(R.id.D);
        TextView exclusiveDispatchTV = DistributionView.findViewById(R.id.e);
        TextView tipTV = DistributionView.findViewById(R.id.C);
        TextView statusTV = DistributionView.findViewById(R.id.z);
        TextView dateTV = DistributionView.findViewById(R.id.A);

        ViewGroup waitClassTipView = DistributionView.findViewById(R.id.E);
        TextView waitClassTipTV = DistributionView.findViewById(R.id.B);

        TextView courseTV = DistributionView.findViewById(R.id.q);
        TextView nameTV = DistributionView.findViewById(R.id.y);

        ImageView iconHighWill = DistributionView.findViewById(R.id.g);
        iconHighWill.setVisibility(emergencyAppointment.isHighWill() ? View.VISIBLE : View.GONE);

        TextView ageTV = DistributionView.findViewById(R.id.s);
        TextView gradeTV = DistributionView.findViewById(R.id.w);

        TextView statusTagTV = DistributionView.findViewById(R.id.u);

        checkbox.setChecked(false);

        courseTV.setText(emergencyAppointment.getCourseName());
        nameTV.setText(emergencyAppointment.getStudentName());

        applyTitlePadding(act, emergencyTitleTV, emergencyAppointment);

        if (emergencyAppointment.getEmergencyType() == 1) {
            emergencyTitleTV.setBackgroundResource(R.drawable.e);
            emergencyTitleTV.setText(R.string.o);
            emergencyTitleTV.setTextColor(ResourcesUtils.getColor(act, R.color.h));
            waitClassTipTV.setTextColor(ResourcesUtils.getColor(act, R.color.d));
            dateTV.setTextColor(ResourcesUtils.getColor(act, R.color.d));
            statusTV.setTextColor(ResourcesUtils.getColor(act, R.color.d));

            // Type 1 shows a fixed status string, while other types show the appointment's time
            // text.
            statusTV.setText(R.string.n);
        } else {
            emergencyTitleTV.setBackgroundResource(R.color.g);
            emergencyTitleTV.setText(R.string.p);
            emergencyTitleTV.setTextColor(ResourcesUtils.getColor(act, R.color.a));
            waitClassTipTV.setTextColor(ResourcesUtils.getColor(act, R.color.e));
            dateTV.setTextColor(ResourcesUtils.getColor(act, R.color.e));
            statusTV.setTextColor(ResourcesUtils.getColor(act, R.color.e));

            statusTV.setText(emergencyAppointment.getTimeStr());
        }

        ageTV.setText(emergencyAppointment.getLevelText());
        gradeTV.setText(emergencyAppointment.getSecTitle());

        // Prepare status 2 selects one tag colour and text; any other value gets the alternative.
        if (emergencyAppointment.getPrepareStatus() == 2) {
            statusTagTV.setTextColor(ResourcesUtils.getColor(act, R.color.f));
            statusTagTV.setText(act.getString(R.string.l));
        } else {
            statusTagTV.setTextColor(ResourcesUtils.getColor(act, R.color.e));
            statusTagTV.setText(act.getString(R.string.m));
        }

        String tip = emergencyAppointment.getTip();
        // TextUtils.isEmpty treats null as empty, so a missing tip or exclusive-dispatch text
        // hides its view instead of showing a blank one.
        if (!TextUtils.isEmpty(tip)) {
            tipTV.setText(tip);
            tipTV.setVisibility(View.VISIBLE);
        } else {
            tipTV.setVisibility(View.GONE);
        }

        String exclusiveDispatchText = emergencyAppointment.getExclusiveDispatchText();
        if (!TextUtils.isEmpty(exclusiveDispatchText)) {
            TextViewUtil.setText(exclusiveDispatchTV, exclusiveDispatchText);
            exclusiveDispatchTV.setVisibility(View.VISIBLE);
        } else {
            exclusiveDispatchTV.setVisibility(View.GONE);
        }

        // The wait-class row appears only when getTipOpen is non-empty, and its text is that value
        // formatted into a string resource.
        if (TextUtils.isEmpty(emergencyAppointment.getTipOpen())) {
            waitClassTipView.setVisibility(View.GONE);
        } else {
            waitClassTipView.setVisibility(View.VISIBLE);
            waitClassTipTV.setText(act.getString(R.string.k, emergencyAppointment.getTipOpen()));
        }
    }

    /**
     * If a dialog is already showing, this returns at once, and neither of the caller's callbacks
     * fires for this appointment.
     */
    public static void show5(Activity act, EmergencyAppointment emergencyAppointment, boolean fromSmallClass, OnDialogDismiss onDismiss, OnHandleEmergencyAppointment onHandle) {
        if (isShowing) {
            return;
        }
        if (emergencyAppointment.getEmergencyType() == 1) {
            UMAnalyticsHelper.reportEvent(act, "Didi_shangke", "救火派单弹框弹出");
        } else {
            UMAnalyticsHelper.reportEvent(act, "Didi_shangke", "派单弹框弹出");
        }

        // The dialog covers the full screen with a 0.5 dim and cannot be cancelled by back or an
        // outside touch, so only the reject and accept actions close it.
        new BYDialog.Builder(act)
                .setDialogView(R.layout.f)
                .setDimAmount(.5f)
                .setScreenWidthP(1f)
                .setScreenHeightP(1f)
                .setCancelable(false)
                .setCancelableOutside(false)
                .setBuildChildListener((IDialog dialog, View contentView, int id) -> bindView(emergencyAppointment, act, fromSmallClass, onHandle, dialog, contentView, id))
                .setOnDismissListener((IDialog dialog) -> onDialogDismissed(onDismiss, dialog))
                .show();
        // isShowing is set only after show() returns.
        isShowing = true;
        AndroidPlatformUtil.vibrate(new long[]{800, 800}, -1, act);

        // alert with the default notification sound
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // If the device has no default notification sound or no ringtone can be created, the alert
        // is skipped silently; the sound plays once and is never stopped here.
        if (notification != null) {
            Ringtone r = RingtoneManager.getRingtone(act.getApplicationContext(), notification);
            if (r != null) {
                r.play();
            }
        }
    }
}
