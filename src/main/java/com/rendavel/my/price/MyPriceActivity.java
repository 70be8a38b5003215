/*
 * Shows the account's current trial and standard prices and opens the editor for each. initData
 * takes the shared profile and subscribes to its updates, and onDestroy unsubscribes. initViews
 * and onProfileUpdate fill both texts the same way. Clicks are routed by view id to
 * AuditionPriceActivity or StandardPriceActivity.
 */
package com.rendavel.my.price;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.rendavel.my.R;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;

import org.jetbrains.annotations.NotNull;

/**
 * 价格设置页
 *
 */
public class MyPriceActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements View.OnClickListener, IAccountProfile.OnProfileUpdateListener {

    private ServerAccountProfile profile;
    private TextView trialPriceText, standardPriceText;

    public static void launch(@NotNull Context context) {
        Intent intent = new Intent(context, MyPriceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void getViews() {
        trialPriceText = findViewById(R.id.p);
        standardPriceText = findViewById(R.id.w);
    }

    @Override
    protected boolean initData() {
        profile = ServerAccountProfile.getInstance();
        if (profile == null) {
            return false;
        }
        // Paired with the unregister in onDestroy; when the profile is missing, the early return
        // means no listener is added.
        profile.registerOnProfileUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        // The trial text uses getPriceText and the standard text uses getBasePriceText, each
        // formatted through one string resource and followed by another. onProfileUpdate repeats
        // this, so change both together.
        trialPriceText.setText(getString(R.string.f, profile.getPriceText()) + getString(R.string.d));
        standardPriceText.setText(getString(R.string.f, profile.getBasePriceText()) + getString(R.string.d));
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.F).setOnClickListener(this);
        findViewById(R.id.B).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A view with neither id launches nothing but is still tracked below.
        if (R.id.B == id) {
            //试听价格
            AuditionPriceActivity.launch(this);
        } else if (R.id.F == id) {
            //标准价格
            StandardPriceActivity.launch(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // profile stays null when initData found no instance, so there is nothing to unregister.
        if (profile != null)
            profile.unregisterOnProfileUpdateListener(this);
    }

    @Override
    public void onProfileUpdate() {
        trialPriceText.setText(getString(R.string.f, profile.getPriceText()) + getString(R.string.d));
        standardPriceText.setText(getString(R.string.f, profile.getBasePriceText()) + getString(R.string.d));
    }

}
