/*
 * Asks for a question price and returns it to the caller in whole cents. The field accepts at most
 * two decimals and gets the keyboard at once. Confirming with empty text shows a toast and keeps
 * the screen open. Otherwise the value goes into the price extra and the screen finishes with
 * RESULT_OK for the request code given to start.
 */
package com.obvalia.live.anchor.create;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.DecimalCountInputFilter;
import com.obvalia.live.anchor.R;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

public class InputQuestionPriceActivity
        extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private Button confirmButton;
    private EditText priceInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_question_price;
    }

    @Override
    protected void getViews() {
        confirmButton = findViewById(R.id.btnConfirm);
        priceInput = findViewById(R.id.etPrice);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        priceInput.setFilters(new InputFilter[]{
                new DecimalCountInputFilter(2)
        });
        // The click handler is the only place that ends this screen with a result.
        confirmButton.setOnClickListener(this::onConfirmClick);
        AndroidPlatformUtil.showSoftInput(priceInput, this);
    }

    @Override
    protected void registerListeners() {
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // Empty text returns no result and lets the user keep typing.
        if (TextUtils.isEmpty(priceInput.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.price_empty_tip));
        } else {
            Intent intent = new Intent();
            intent.putExtra("price",
                    (int) Math.round(100 * Double.parseDouble(priceInput.getText().toString())));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Opens the screen for a result; the caller reads the int price extra in cents.
     */
    public static void start(Activity c, int requestCode) {
        Intent intent = new Intent(c, InputQuestionPriceActivity.class);
        c.startActivityForResult(intent, requestCode);
    }
}
