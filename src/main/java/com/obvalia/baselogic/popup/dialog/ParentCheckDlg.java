/*
 * Asks a product of two two-digit numbers in an AlertDialog with a number input and reports pass
 * or cancel once per show. question() draws the numbers and stores their product in the instance's
 * answer field, which the confirm click then checks, so every new question replaces the old
 * answer. The confirm button's handler is set after the dialog shows, so a wrong answer keeps the
 * dialog open. A one-element flag shared by the handlers lets the dismiss listener report
 * cancelled only when no pass was reported.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.obvalia.talk.baselogic.R;

import java.util.Random;

/**
 * The parents' check: a multiplication that a young child cannot answer, asked before actions a
 * parent must agree to. The result is 0 when answered right, 1 when the check was left.
 */
public class ParentCheckDlg {

    public static final int RESULT_PASSED = 0;

    public static final int RESULT_CANCELLED = 1;

    public interface OnParentCheckResult {
        void onResult(int result);
    }

    private final Random random = new Random();

    /**
     * Product of the latest question; question() overwrites it each time.
     */
    private int answer;

    /**
     * @param forBooking whether the check guards a booking (the message says so)
     */
    public void show(Activity activity, boolean forBooking, OnParentCheckResult callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // An array so the lambdas can change it; it keeps the callback to a single report.
        final boolean[] reported = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.parent_check_title)
                .setMessage(question(activity, forBooking))
                .setView(input)
                .setPositiveButton(R.string.parent_check_confirm, null)
                .setNegativeButton(R.string.parent_check_cancel, null)
                .setOnDismissListener(d -> {
                    // Any close without a pass, such as the cancel button or the back key, reports
                    // RESULT_CANCELLED here, once.
                    if (!reported[0]) {
                        reported[0] = true;
                        callback.onResult(RESULT_CANCELLED);
                    }
                })
                .create();
        // The positive button is replaced once the dialog shows and getButton returns it, so a
        // press no longer closes the dialog by itself.
        dialog.setOnShowListener(d -> {
            Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setOnClickListener(v -> {
                // Compared as text after trimming; empty input never matches, since the answer is
                // at least 121.
                if (String.valueOf(answer).equals(input.getText().toString().trim())) {
                    // Set before dismiss so that whenever the dismiss listener runs, it sees the
                    // pass and reports nothing.
                    reported[0] = true;
                    dialog.dismiss();
                    callback.onResult(RESULT_PASSED);
                } else {
                    // A wrong answer gets a new question.
                    input.setText("");
                    input.setError(activity.getString(R.string.parent_check_wrong));
                    // question() stores a new product, so the previous answer no longer passes.
                    dialog.setMessage(question(activity, forBooking));
                }
            });
        });
        dialog.show();
    }

    private String question(Activity activity, boolean forBooking) {
        // nextInt(9) gives 0 to 8, so each factor is 11 to 19 and the answer 121 to 361, e.g. 13 ×
        // 17 = 221.
        int a = 11 + random.nextInt(9);
        int b = 11 + random.nextInt(9);
        answer = a * b;
        String tip = activity.getString(forBooking ? R.string.parent_check_booking_tip
                : R.string.parent_check_tip);
        return tip + "\n" + a + " × " + b + " = ?";
    }
}
