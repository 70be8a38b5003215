/*
 * Shows the signed-in user's avatar, nickname, phone, intro, gender, audio, birthday and English
 * name, and opens a routed editor when a row is clicked. Fields held on the shared Account are
 * redrawn in onResume, and nickname, intro and gender also on return from their editors. Birthday
 * and English name come from CustomerAccountProfile and are redrawn when that profile calls
 * onProfileUpdate. The activity registers for those updates in registerListeners and unregisters
 * in onDestroy. Avatar selection and upload go through AvatarSetUtil, which gets any activity
 * result not matched by the four request codes.
 */
package com.obvalia.teacher.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.teacher.settings.databinding.CustomerSettingActivityStudentAccountInfoBinding;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.Nullable;

@Route(name = "学生端用户详情", path = "/junior_setting/student/account/info")
public class CustomerAccountInfoActivity
        extends BaseBindingActivity<RendaVelViewModel, CustomerSettingActivityStudentAccountInfoBinding>
        implements IAccountProfile.OnProfileUpdateListener, View.OnClickListener,
        AvatarSetUtil.AvatarSetListener {

    /**
     * The request codes are 1006, 1003, 1004 and 1005. onActivityResult tells editor results apart
     * by them, and any other code falls through to the avatar helper.
     */
    private final int englishNameRequestCode = 1000 + 6;
    private final int nickNameRequestCode = 1000 + 3;
    private final int introRequestCode = 1000 + 4;
    private final int genderRequestCode = 1000 + 5;

    private CustomerAccountProfile accountProfile;
    private Account account;
    private AvatarSetUtil avatarSetUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.m;
    }

    @Override
    protected boolean initData() {
        account = AccountHelper.instance.getAccount2();
        accountProfile = CustomerAccountProfile.getInstance();
        // True only when a CustomerAccountProfile instance exists.
        return null != accountProfile;
    }

    @Override
    protected void initViews() {
        avatarSetUtil = new AvatarSetUtil(this, this);
        avatarSetUtil.attachView(findViewById(R.id.z1));
        mBindingView.s.setVisibility(View.GONE);

        // Birthday and English name are filled once here; later changes arrive through
        // onProfileUpdate.
        updateBirthdayView();
        updateEnglishNameView();
    }


    private void updateProfileViews() {
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(account.getAvatar(),
                mBindingView.e, com.obvalia.teacher.settings.R.drawable.c);
        mBindingView.n.setText(account.getNickName());
        // With a phone number, the formatted number is shown in one colour and an extra view is
        // made visible. Without one, a placeholder string in another colour is shown and that view
        // is hidden.
        if (!TextUtils.isEmpty(account.getPhone())) {
            mBindingView.o.setText(PhoneNumberUtil.INSTANCE.formatPhone(account.getPhone()));
            mBindingView.o.setTextColor(getResources().getColor(R.color.f));
            findViewById(R.id.G1).setVisibility(View.VISIBLE);
        } else {
            mBindingView.o.setText(getString(R.string.I));
            mBindingView.o.setTextColor(getResources().getColor(R.color.c));
            findViewById(R.id.G1).setVisibility(View.GONE);
        }
        mBindingView.r.setText(account.getSign());
        refreshGenderView();
        // Without an audio URL one view is hidden and the other shown; with one, the first view is
        // shown and given the URL and duration through setAudio.
        if (TextUtils.isEmpty(account.getAudioUrl())) {
            mBindingView.F.setVisibility(View.GONE);
            mBindingView.p.setVisibility(View.VISIBLE);
        } else {
            mBindingView.F.setVisibility(View.VISIBLE);
            mBindingView.p.setVisibility(View.GONE);
            mBindingView.F.setAudio(account.getAudioUrl(), account.getAudioDuration());
        }
    }

    private void updateBirthdayView() {
        if (null == accountProfile) {
            return;
        }

        long birthday = accountProfile.getBirthday();
        if (birthday != 0) {
            // The profile stores seconds, so the value is multiplied by 1000 for the millisecond
            // date formatter; 0 means no birthday and gives empty text.
            mBindingView.j.setText(TimeUtil.formatDate(birthday * 1000, "-"));
        } else {
            mBindingView.j.setText("");
        }
    }

    private void updateEnglishNameView() {
        mBindingView.k.setText(accountProfile.getEnglishName());
    }

    @Override
    public void onAvatarSelected() {

    }

    @Override
    public void onProfileUpdate() {
        updateBirthdayView();
        updateEnglishNameView();
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.F1).setOnClickListener(this);
        findViewById(R.id.I1).setOnClickListener(this);
        findViewById(R.id.C1).setOnClickListener(this);
        findViewById(R.id.c1).setOnClickListener(this);
        findViewById(R.id.O1).setOnClickListener(this);
        findViewById(R.id.N1).setOnClickListener(this);
        mBindingView.E.setOnClickListener(this);
        mBindingView.w.setOnClickListener(this);
        mBindingView.v.setOnClickListener(this);

        if (null != accountProfile) {
            accountProfile.registerOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (englishNameRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The English name is not set directly. The profile is asked to update, and onProfileUpdate
                // then redraws the view.
                CustomerAccountProfile.getInstance().refresh();
            }
        } else if (nickNameRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The new name is read from the shared account, not from the result intent.
                String name = account.getNickName();
                mBindingView.n.setText(name);
            }
        } else if (introRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String intro = account.getSign();
                mBindingView.r.setText(intro);
                mBindingView.s.setVisibility(View.GONE);
            }
        } else if (genderRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                refreshGenderView();
            }
        } else {
            // super receives the result when there is no avatar helper or when onActivityResult returns true.
            if (avatarSetUtil == null
                    || avatarSetUtil.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.F1) {
            ARouter.getInstance()
                    .build("/teacher_setting/setting/nick/name")
                    .withString("keyName", account.getNickName())
                    .navigation(this, nickNameRequestCode);
        } else if (id == R.id.I1) {
            // With no phone number on the account, the route to set one opens; otherwise the
            // verification code route opens. Neither is started for a result, so onResume is what
            // shows any change.
            if (TextUtils.isEmpty(account.getPhone())) {
                ARouter.getInstance().build("/teacher_setting/setting/phonenumber").navigation();
            } else {
                ARouter.getInstance().build("/teacher_setting/phonenumber/vcode").navigation();
            }

        } else if (id == R.id.c1) {
            ARouter.getInstance().build("/teacher_setting/setting/password").navigation();
        } else if (id == R.id.O1) {
            ARouter.getInstance().build("/teacher_setting/setting/text/intro")
                    .navigation(this, introRequestCode);
        } else if (id == R.id.C1) {
            ARouter.getInstance()
                    .build("/teacher_setting/setting/gender")
                    .withInt("keyGender", account.getGender())
                    .navigation(this, genderRequestCode);
        } else if (id == R.id.N1) {
            ARouter.getInstance().build("/teacher_setting/setting/audio/record").withBoolean("auto_radio", false).navigation();
        } else if (R.id.P1 == id) {
            ARouter.getInstance().build("/junior_setting/setting/custom/tags").navigation();
        } else if (R.id.B1 == id) {
            ARouter.getInstance().build("/teacher_setting/setting/english/name")
                    .withString("keyName", account.getEnglishName())
                    .navigation(this, englishNameRequestCode);
        } else if (R.id.A1 == id) {
            // The birthday is saved by ModifyBirthdayUtil, and the change reaches this screen
            // through onProfileUpdate when CustomerAccountProfile is refreshed.
            ModifyBirthdayUtil.showBirthdayDialog(this);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAvatarUploaded(boolean ok, @Nullable String reason) {
        // A failed upload shows the reason as a toast and keeps the current image.
        if (!ok) {
            ToastUtil.showToast(reason);
            return;
        }

        if (avatarSetUtil == null) {
            return;
        }
        Bitmap bmp = avatarSetUtil.getBitmap();
        if (bmp != null) {
            // The helper's bitmap is cut to a circle, matching the circular image loaded in
            // updateProfileViews.
            mBindingView.e.setImageBitmap(BitmapUtil.toCircleBitmap(bmp, false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != accountProfile) {
            // Matches the registration in registerListeners, so the profile keeps no listener
            // pointing at a destroyed activity.
            accountProfile.unregisterOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here picks up changes from editors opened without a request code, such as the
        // phone, password and audio screens.
        updateProfileViews();
    }

    private void refreshGenderView() {
        // Gender 1 and 2 each select their own string; any other value selects a third.
        if (account.getGender() == 1) {
            mBindingView.l.setText(getString(R.string.T));
        } else if (account.getGender() == 2) {
            mBindingView.l.setText(getString(R.string.S));
        } else {
            mBindingView.l.setText(getString(R.string.U));
        }
    }
}
