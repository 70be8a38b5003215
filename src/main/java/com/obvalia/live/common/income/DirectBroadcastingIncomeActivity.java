/*
 * Shows a live-cast income summary built from intent extras. "enrolls" and "rewardcn" fill one
 * stats line, and "income" is scaled by formatIncome and highlighted inside a template string. The
 * rules text opens a web page and reports the click to two analytics helpers.
 */
package com.obvalia.live.common.income;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

public class DirectBroadcastingIncomeActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private TextView rulesText;
    private TextView statsText;
    private TextView incomeText;

    @SensorsDataInstrumented
    private void onRulesClicked(View v) {
        UMAnalyticsHelper.onEvent(this, "tab_live_cast_income", "点击“直播收入规则”");
        RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kDirectBroadcastingIncomeRole.value(), new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The "income" extra is divided by 100 and shown with one decimal, dropping a trailing ".0".
     * For example, 12340 gives "123.4" and 12300 gives "123". String.format uses the default
     * locale, so the separator is found by position rather than by character, and "123,0" gives "123".
     */
    private String formatIncome() {
        String s = String.format("%.1f",
                getIntent().getIntExtra("income", 0) / 100f);
        if (s.endsWith("0") && s.length() > 2 && !Character.isDigit(s.charAt(s.length() - 2))) {
            return s.substring(0, s.length() - 2);
        }
        return s;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.e;
    }

    @Override
    protected void getViews() {

        rulesText = (TextView) findViewById(R.id.B0);
        statsText = (TextView) findViewById(R.id.x0);
        incomeText = (TextView) findViewById(R.id.A0);

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        // Each count is formatted into its own resource string, and the two results are joined
        // with no separator. A missing extra shows as 0.
        String string1 = getString(R.string.B, getIntent().getIntExtra("enrolls", 0));
        String string2 = getString(R.string.C, getIntent().getIntExtra("rewardcn", 0));
        statsText.setText(string1 + string2);

        // The prefix resource goes in front of the formatted amount, so an extra of 12340 gives
        // that prefix followed by "123.4".
        String income = getString(R.string.q0)
                + formatIncome();
        String s = getString(R.string.A, income);

        // indexOf finds the inserted income inside the filled template, so the span covers exactly
        // that text. It is colored with R.color.g and sized at 24sp converted to pixels.
        incomeText.setText(SpanUtils.getColoredSizedText(s.indexOf(income), income.length(), s,
                getResources().getColor(R.color.g),
                AndroidPlatformUtil.spToPx(24, this)));

    }

    @Override
    protected void registerListeners() {
        rulesText.setOnClickListener(this::onRulesClicked);
    }
}
