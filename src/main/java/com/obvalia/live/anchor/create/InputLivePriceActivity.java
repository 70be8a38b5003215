/*
 * Collects a price from the user and returns it to the caller in whole cents. start opens the
 * screen for a result, and initViews limits the field to two decimals and shows the keyboard. The
 * confirm click either warns on empty input or puts the rounded cent value in the price extra and
 * finishes with RESULT_OK.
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

public class InputLivePriceActivity
        extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {


    private Button confirmButton;
    private EditText priceInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_live_price;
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

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // Empty input keeps the screen open with a toast and sets no result.
        if (TextUtils.isEmpty(priceInput.getText())) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.price_empty_tip));
        } else {
            Intent intent = new Intent();
            intent.putExtra("price",
                    Math.round(100 * Float.parseFloat(priceInput.getText().toString())));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void initViews() {
        // At most two decimal digits are allowed, which matches the conversion to cents.
        priceInput.setFilters(new InputFilter[]{
                new DecimalCountInputFilter(2)
        });
        confirmButton.setOnClickListener(this::onConfirmClick);
        AndroidPlatformUtil.showSoftInput(priceInput, this);
    }

    @Override
    protected void registerListeners() {
    }

    /**
     * The caller reads the price extra in onActivityResult under its own request code.
     */
    public static void start(Activity c, int requestCode) {
        Intent intent = new Intent(c, InputLivePriceActivity.class);
        c.startActivityForResult(intent, requestCode);
    }
}
