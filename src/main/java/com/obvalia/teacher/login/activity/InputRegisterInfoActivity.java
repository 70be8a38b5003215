/*
 * Collects the profile for a new account (avatar, gender, nickname, birthday, password, an
 * optional invitation code and, in global builds, a country). It registers that profile together
 * with the phone, country code and verification code injected from the launch intent. A register
 * click runs the checks in order and, only when every check passes, shows a HUD and calls register
 * with this activity as the callback. onResult dismisses the HUD. On success it saves the account
 * with a hashed password and hands the invitation code and country to the view model. It then
 * finishes with RESULT_OK at once, or uploads the avatar first and finishes from onAvatarUploaded.
 * onActivityResult serves both the region picker (request 1005) and the avatar helper.
 */
package com.obvalia.teacher.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.UiUtil;
import cn.cydevex.ui.widget.XCDatePickerDialog;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.utils.AccountSavingUtil;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PasswordUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.login.R;
import com.obvalia.teacher.login.helper.UMAnalyticsHelper;
import com.obvalia.teacher.login.viewmodel.RegisterViewModel;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Route(name = "输入注册信息，老师和成人版使用", path = "/teacher_login/input/registerinfo")
public class InputRegisterInfoActivity extends RendaVelBaseActivity implements View.OnClickListener,
        AccountTaskCallbackExpanded, AvatarSetUtil.AvatarSetListener {

    /**
     * These three fields are set by the generated injector when initData calls ARouter inject.
     * They are package-private so that injector can assign them.
     */
    @Autowired(name = "countryCode", desc = "注册手机号对应的国家码，必填")
    String phoneNumberCountryCode;
    @Autowired(name = "phone", desc = "注册手机号，必填")
    String phone;
    @Autowired(name = "VerificationCode", desc = "服务端下发的验证码，必填")
    String verificationCode;
    private ImageView avatarImage;
    private TextView maleOption;
    private TextView femaleOption;
    private EditText nicknameInput;
    private EditText birthdayInput;
    private EditText passwordInput;
    private EditText invitationCodeInput;
    private AvatarSetUtil avatarSetter;
    private AccountSavingUtil accountSaver;
    private boolean avatarChanged;
    private RegisterViewModel registerViewModel;
    /**
     * This is the region picked in the selector, kept apart from phoneNumberCountryCode, which
     * belongs to the phone number. It stays empty until a region comes back under request 1005.
     */
    private String countryCode = "";
    /**
     * These starting values seed the first date picker; setBirthday overwrites them so the picker
     * reopens on the last chosen date.
     */
    private int birthYear = 1990;     // 出生年
    private int birthMonth = 0;       // 出生月
    private int birthDay = 1;         // 出生日
    /**
     * Holds -1 until a date is picked. submitRegister divides it by 1000 with integer division, so
     * an unpicked birthday is sent as -1 / 1000 = 0.
     */
    private long birthTime = -1;      // 出生时间戳
    private TextView countryText;
    private LinearLayout countryLayout;
    private TextView countryTip;

    /**
     * Passes without an avatar for two named build channels. Otherwise it passes only once
     * onActivityResult has set avatarChanged from a new bitmap, and it shows a toast when it
     * fails.
     */
    private boolean checkAvatarRequired() {
        // 华为、荣耀渠道不强制要求头像
        if (AppInstanceHelper.getInstance().getChannel().equals("huawei") || AppInstanceHelper.getInstance().getChannel().equals("honor")) {
            return true;
        }
        if (!avatarChanged) {
            RendavelToastUtils.INSTANCE.showToast(getString(R.string.register_avatar_required));
        }
        return avatarChanged;
    }

    private boolean checkGenderSelected() {
        if (!maleOption.isSelected() && !femaleOption.isSelected()) {
            RendavelToastUtils.INSTANCE.showToast(R.string.register_gender_required);
            return false;
        }
        return true;
    }

    private boolean checkNicknameFilled() {
        if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
            RendavelToastUtils.INSTANCE.showToast(R.string.register_nickname_required);
            return false;
        }

        return true;
    }

    /**
     * Null text counts as invalid. Otherwise the result is whatever PasswordUtil.checkPassword
     * decides, and this method shows no toast of its own.
     */
    private boolean checkPasswordValid() {
        if (passwordInput.getText() == null) {
            return false;
        }
        String text = passwordInput.getText().toString();
        return PasswordUtil.INSTANCE.checkPassword(text, false);
    }

    /**
     * A country is required only in global builds, the same condition under which initViews shows
     * the country row.
     */
    private boolean checkCountrySelected() {
        if (BaseApp.isGlobalBuild() && TextUtils.isEmpty(countryCode)) {
            RendavelToastUtils.INSTANCE.showToast(R.string.register_country_required);
            return false;
        }
        return true;
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Keeps the picked parts for the next picker and the raw value for submission, which
     * submitRegister later divides by 1000.
     */
    private void setBirthday(int y, int m, int d, long birthday) {
        this.birthYear = y;
        this.birthMonth = m;
        this.birthDay = d;
        this.birthTime = birthday;
        birthdayInput.setText(TimeUtil.formatDate(birthday, "-"));
    }

    /**
     * Opening the picker on focus as well as on click means it also appears when the field gains
     * focus without a click event.
     */
    private void onBirthdayFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            InputRegisterInfoActivity.this.showDatePicker();
        }
    }

    private void showDatePicker() {
        XCDatePickerDialog dialog = new XCDatePickerDialog(this,
                birthYear, birthMonth, birthDay,
                (y, m, d, birthday) -> setBirthday(y, m, d, birthday));
        dialog.show();
    }

    /**
     * Stores a hash of the password rather than the typed text, together with the phone's country
     * code and number.
     */
    private void saveAccountInfo() {
        accountSaver.saveAccount(phoneNumberCountryCode, phone,
                StringUtil.hash(passwordInput.getText().toString()));
    }

    /**
     * The HUD shown here is dismissed in onResult. While it is up, onBackPressed
     * ignores back presses.
     */
    private void submitRegister() {
        XCProgressHUD.show(this);
        UserRegisterFields userRegisterFields = new UserRegisterFields();
        userRegisterFields.phone = phone;
        userRegisterFields.area = phoneNumberCountryCode;
        userRegisterFields.code = verificationCode;
        userRegisterFields.name = nicknameInput.getText().toString().trim();
        // The password is sent untrimmed, unlike the nickname, so it is exactly what
        // checkPasswordValid approved.
        userRegisterFields.password = passwordInput.getText().toString();

        // Maps male to 1 and female to 2. checkGenderSelected has already made sure one of them is
        // selected.
        if (maleOption.isSelected()) {
            userRegisterFields.gender = 1;
        } else if (femaleOption.isSelected()) {
            userRegisterFields.gender = 2;
        }

        // Divides by 1000 and narrows to int; for example 631152000000 becomes 631152000.
        userRegisterFields.birthday = (int) (birthTime / 1000);
        AccountHelper.instance.getAccountTask().register(userRegisterFields, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_register_info;
    }

    @Override
    protected void getViews() {
        avatarImage = findViewById(R.id.iv_avatar);
        maleOption = findViewById(R.id.tv_gender_male);
        femaleOption = findViewById(R.id.tv_gender_female);
        nicknameInput = findViewById(R.id.et_nickname);
        birthdayInput = findViewById(R.id.et_birthday);
        passwordInput = findViewById(R.id.et_password);
        invitationCodeInput = findViewById(R.id.et_invite_code);
        countryText = findViewById(R.id.tv_country);
        countryLayout = findViewById(R.id.ll_country);
        countryTip = findViewById(R.id.tv_country_tip);
    }

    @Override
    protected boolean initData() {
        // Must run before any use of phone, phoneNumberCountryCode or verificationCode, since it
        // fills them from the intent extras.
        ARouter.getInstance().inject(this);
        avatarSetter = new AvatarSetUtil(this, this);
        accountSaver = AccountSavingUtil.getInstance();
        registerViewModel = RendaVelViewModel.Companion.getViewModel(getApplication(), this,
                RegisterViewModel.class, this);
        return true;
    }

    @Override
    protected void initViews() {
        if (BaseApp.isGlobalBuild()) {
            countryLayout.setVisibility(View.VISIBLE);
            countryTip.setVisibility(View.VISIBLE);
        }

        PasswordUtil.INSTANCE.setupPasswordInput(passwordInput);

        // The visible-password variation shows the characters as typed instead of masking them.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        avatarSetter.init();
        // The helper attaches to the avatar container view, so it depends on the layout set
        // through getLayoutResId.
        avatarSetter.attachView(findViewById(R.id.avatar_container));
        nicknameInput.setSingleLine();
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A region-picker result returns early and skips both the avatar helper and super. Here
        // data is read without a null check, and request 1005 matches the request_code put in the
        // route that onClick opens.
        if (resultCode == RESULT_OK && requestCode == 1005) {
            countryCode = data.getStringExtra("country");
            if (!TextUtils.isEmpty(countryCode)) {
                Country country = CountryDataManager.getInstance().getCountry(countryCode);
                if (null != country && !TextUtils.isEmpty(country.country())) {
                    countryText.setText(country.country());
                }
            }
            return;
        }

        // When the helper returns false, its current bitmap, if any, is shown cut to a circle.
        // That same case sets avatarChanged, which checkAvatarRequired and onResult rely on.
        if (null != avatarSetter && !avatarSetter.onActivityResult(requestCode, resultCode, data)) {
            Bitmap bitmap = avatarSetter.getBitmap();
            if (null != bitmap) {
                avatarChanged = true;
                bitmap = BitmapUtil.toCircleBitmap(bitmap, false);
                avatarImage.setImageBitmap(bitmap);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the registration HUD is up, so the user cannot leave
        // before onResult arrives.
        if (XCProgressHUD.isShowing(this)) {
            return;
        }

        super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_gender_male) {
            maleOption.setSelected(true);
            femaleOption.setSelected(false);
        } else if (id == R.id.tv_gender_female) {
            femaleOption.setSelected(true);
            maleOption.setSelected(false);
        } else if (id == R.id.et_birthday) {
            showDatePicker();
        } else if (id == R.id.btn_register) {
            // 依次检测头像、性别、昵称、密码规则和国家
            if (checkAvatarRequired() && checkGenderSelected() && checkNicknameFilled()
                    && checkPasswordValid() && checkCountrySelected()) {
                UMAnalyticsHelper.Companion.getInstance()
                        .reportEvent(this, "Register_Login_Page", "注册页面注册按钮点击");
                submitRegister();
            }
        } else if (id == R.id.ll_country) {
            // Formats to "/select/region?merge_china=false&request_code=1005". The chosen region
            // comes back through onActivityResult under code 1005.
            RouterConstants.instance.openRoute(this, String.format(Locale.getDefault(),
                    "/select/region?merge_china=%b&request_code=%d", false, 1005),
                    new Param());
        } else {
            UiUtil.hideSoftInput(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void registerListeners() {
        maleOption.setOnClickListener(this);
        femaleOption.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        birthdayInput.setOnClickListener(this);
        birthdayInput.setOnFocusChangeListener(this::onBirthdayFocusChanged);
        nicknameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // 昵称按 GBK 编码最多 16 字节，超出部分截断
                LogEx.d("bytes: " + StringUtil.getByteLength(editable.toString(), "GBK"));
                String content = editable.toString();
                boolean need_cut = false;
                // Drops one trailing character at a time until the GBK byte length is at most 16.
                // For example, nine Chinese characters at two bytes each make 18 bytes and are cut
                // to eight (16 bytes).
                while (StringUtil.getByteLength(content, "GBK") > 16) {
                    content = content.substring(0, content.length() - 1);
                    need_cut = true;
                }
                // setText triggers afterTextChanged again, but the second pass finds no overflow,
                // so it sets need_cut false and the recursion stops.
                if (need_cut) {
                    nicknameInput.setText(content);
                    // Puts the cursor back at the end, because setText replaced the text under it.
                    nicknameInput.setSelection(nicknameInput.getText().length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
        });
    }

    @Override
    public void onAvatarSelected() {

    }

    @Override
    public void onAvatarUploaded(boolean success, @Nullable String msg) {
        // An upload failure only shows a toast. The activity still finishes with RESULT_OK because
        // the account was already registered.
        if (!success) {
            RendavelToastUtils.INSTANCE.showToast(msg);
        }

        finishWithSuccess();
    }

    @Override
    public void onResult(boolean success, int cost, String msg, @NotNull JSONObject para) {
        // Dismissing here releases the back-press block set up in onBackPressed, for both
        // outcomes.
        XCProgressHUD.dismiss(this);

        if (success) {
            UMAnalyticsHelper.Companion.getInstance()
                    .reportEvent(this, "Register_Login_Page", "注册成功（成功才算）");
            // Saves credentials first so they are stored even when the avatar upload later fails.
            saveAccountInfo();

            CharSequence invitationCode = invitationCodeInput.getText();
            if (!TextUtils.isEmpty(invitationCode)) {
                registerViewModel.setReferCode(invitationCode.toString());
            }
            if (!TextUtils.isEmpty(countryCode)) {
                registerViewModel.setCountry(countryCode);
            }

            // With no new avatar it finishes now. Otherwise the upload goes ahead and
            // onAvatarUploaded does the finishing.
            if (!avatarChanged || null == avatarSetter) {
                finishWithSuccess();
                return;
            }

            avatarSetter.uploadAvatar();
        } else {
            // On failure the form stays open with its input intact so the user can retry.
            RendavelToastUtils.INSTANCE.showToast(msg);
        }
    }
}
