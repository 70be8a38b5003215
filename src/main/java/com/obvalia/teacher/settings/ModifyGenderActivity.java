/*
 * Lets the user pick male or female. The current gender comes in as keyGender and preselects an
 * option. Each tap marks that option, shows a progress overlay and sends the value to the profile
 * task right away. onTaskFinished hides the overlay, then either returns RESULT_OK and finishes or
 * shows the error.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.databinding.ActivityAcModifyGenderBinding;

@Route(name = "设置性别", path = "/teacher_setting/setting/gender")
public class ModifyGenderActivity extends BaseBindingActivity<RendaVelViewModel, ActivityAcModifyGenderBinding> implements AccountTaskCallbackBase, View.OnClickListener {

    /**
     * Coded 1 for male, 2 for female and 0 for neither; it stays 0 when the extra is absent.
     */
    @Autowired(desc = "性别，默认为0", name = "keyGender")
    int gender = 0;

    @Override
    protected void initViews() {
        // A value outside 0, 1 and 2 matches no case, so both options keep their layout state.
        switch (gender) {
            case 1:
                mBindingView.maleOption.setSelected(true);
                mBindingView.femaleOption.setSelected(false);
                break;
            case 2:
                mBindingView.maleOption.setSelected(false);
                mBindingView.femaleOption.setSelected(true);
                break;
            case 0:
                mBindingView.maleOption.setSelected(false);
                mBindingView.femaleOption.setSelected(false);
                break;
        }
    }

    @Override
    protected boolean initData() {
        // Must run before initViews reads gender, or the default 0 is used.
        ARouter.getInstance().inject(this);
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ac_modify_gender;
    }

    @Override
    protected void registerListeners() {
        mBindingView.maleOption.setOnClickListener(this);
        mBindingView.femaleOption.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The option is marked before the server answers, so after a failure the new choice stays
        // marked and only the error toast appears.
        if(view.getId() == R.id.male_option){
            gender = 1;
            mBindingView.maleOption.setSelected(true);
            mBindingView.femaleOption.setSelected(false);
            XCProgressHUD.show(this);
            AccountHelper.instance.getAccount2().getProfileTask().updateGender(1, this);
        }
        else if(view.getId() == R.id.female_option){
            gender = 2;
            mBindingView.femaleOption.setSelected(true);
            mBindingView.maleOption.setSelected(false);
            XCProgressHUD.show(this);
            AccountHelper.instance.getAccount2().getProfileTask().updateGender(2, this);
        }
        // Every click reaching this listener is tracked, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onTaskFinished(boolean succ, String errorMsg) {
        // Dismissed first so the overlay closes on both outcomes.
        XCProgressHUD.dismiss(this);
        if (succ) {
            RendavelToastUtils.Companion.showToast(R.string.gender_modified);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RendavelToastUtils.Companion.showToast(errorMsg);
        }
    }
}
