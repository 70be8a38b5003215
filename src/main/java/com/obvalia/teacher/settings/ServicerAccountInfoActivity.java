/*
 * Shows a teacher's account profile screen and lets the user edit it. Rows are filled from the
 * shared Account and ServerAccountProfile, each completeness item is reloaded through
 * AccountOperation and related calls on every onResume, and each row's click opens an edit page, a
 * web page or a dialog. Edit pages opened for a result report back through onActivityResult, which
 * refreshes only the row that matches the request code, while ServerAccountProfile's update
 * callbacks refresh the account rows. The loaded flags and the start-teaching time feed
 * checkRequiredFields, which gates the submit click and, through showIncompleteAlertIfNeeded, a
 * one-time alert. The lock state from getInfoLockState sets isReadOnly, which relaxes several
 * required fields and blanks or hides several rows.
 */
package com.obvalia.teacher.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.Account;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.AvatarSetUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.picker.configure.PickerOptions;
import com.obvalia.picker.dialog.DateTimeDialog;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.teacher.login.activity.InputVerifyCodeActivity;
import com.obvalia.teacher.login.model.VerifyCodeOptions;
import com.obvalia.teacher.login.viewmodel.GetVerifyCodeTaskResult;
import com.obvalia.teacher.login.viewmodel.LoginViewModel;
import com.obvalia.teacher.settings.databinding.TeacherSettingsActivityAccountInfoServicerBinding;
import com.obvalia.teacher.settings.model.TeacherCertification;
import com.obvalia.teacher.settings.model.TeacherCertificationStatus;
import com.obvalia.teacher.settings.operation.AccountOperation;
import com.obvalia.teacher.settings.operation.TeacherAccountDataCheckOperation;
import com.obvalia.teacher.settings.video.model.VideoIntro;
import com.obvalia.teacher.settings.video.operation.VideoIntroOperation;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

@Route(path = "/teacher_setting/teacher/account/info", name = "老师用户信息")
public class ServicerAccountInfoActivity extends BaseBindingActivity<LoginViewModel, TeacherSettingsActivityAccountInfoServicerBinding>
        implements IAccountProfile.OnProfileUpdateListener, View.OnClickListener, AvatarSetUtil.AvatarSetListener,
        DateTimeDialog.DateTimeListener {

    /**
     * Has source retention and no members, so the compiler discards it: it only marks where a
     * language code from getLanguageCode is expected, and nothing checks the string that is
     * passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    private @interface Language {
    }

    /**
     * Source-only marker for the info type passed to openInfoCollection; onClick passes "name",
     * "education" or "experience", but nothing enforces those values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    private @interface TeacherInfoType {
    }

    /**
     * Created in initViews and bound to view S; onActivityResult and onAvatarUploaded both guard
     * against it being null.
     */
    private AvatarSetUtil avatarSetUtil;
    /**
     * The four request codes are distinct, which lets onActivityResult tell the edit pages apart;
     * any other code is handed to avatarSetUtil.
     */
    protected final int countryRequestCode = 1007;
    private final int nickNameRequestCode = 1003;
    private final int textIntroRequestCode = 1004;
    private final int genderRequestCode = 1005;
    /**
     * Set in initData from the ServerAccountProfile singleton; most methods use it without a null
     * check, so they rely on initData having found it non-null.
     */
    private ServerAccountProfile accountProfile;
    private Account account;
    /**
     * Completeness flags filled by the load callbacks. Once one becomes true it stays true for the
     * life of the activity, and the matching loader then only repaints its row and skips both the
     * request and the showIncompleteAlertIfNeeded call.
     */
    private boolean hasIdCard = false;
    private boolean hasQualification = false;
    private boolean hasIntroduction = false;
    private boolean hasWorkExperience = false;
    private boolean hasEducation = false;
    private boolean hasCertifications = false;
    /**
     * Seconds since the epoch, not milliseconds; 0 means not set, and checkRequiredFields rejects
     * 0.
     */
    private long startTeachTime = 0;
    /**
     * One count for each loader callback that calls showIncompleteAlertIfNeeded: ID card,
     * qualification, introduction, education, work experience and certifications.
     */
    private volatile int pendingChecks = 6;
    /**
     * Volatile, but every read and write happens inside the synchronized
     * showIncompleteAlertIfNeeded.
     */
    private volatile boolean alertShown = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.o;
    }

    @Override
    protected boolean initData() {
        // Account supplies the avatar, nickname, phone, sign, gender, audio and email shown here;
        // the server profile supplies privilege, labels, birthday, start-teaching time and
        // auto-reply audio.
        account = AccountHelper.instance.getAccount2();
        accountProfile = ServerAccountProfile.getInstance();
        // Returns false before the LiveData observer is attached, so without a profile no
        // verify-code result is ever handled.
        if (null == accountProfile) {
            return false;
        }
        startTeachTime = accountProfile.getStartTeachTime();
        // Verify-code requests are started by the X click; their results arrive here and are
        // handled by handleVerifyCodeResult.
        mViewModel.getVerifyCodeResult().observe(this, this::handleVerifyCodeResult);
        return true;
    }

    @Override
    protected void initViews() {
        this.avatarSetUtil = new AvatarSetUtil(this, this);
        this.avatarSetUtil.attachView(this.findViewById(R.id.S));
        // W starts hidden; updateReadOnlyView later shows it only when the sign is empty and the
        // account is not read-only.
        mBindingView.W.setVisibility(View.GONE);
        refreshAccountViews();

        refreshStartTeachTime();
    }

    @Override
    public void onProfileUpdate() {
        // Reads the server value again so checkRequiredFields sees a start time that was changed
        // elsewhere, not only one saved through the date dialog.
        startTeachTime = accountProfile.getStartTeachTime();
        refreshAccountViews();
        refreshStartTeachTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results return here, before any branch runs, so neither
        // avatarSetUtil nor super ever sees them.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (countryRequestCode == requestCode) {
            if (accountProfile != null) {
                // The country page saves remotely; refreshing the profile triggers
                // onProfileUpdate, which repaints the account rows.
                accountProfile.refresh();
            }
        } else if (nickNameRequestCode == requestCode) {
            // The nickname and sign pages are expected to have updated the shared Account, so only
            // the text is re-read, with no reload.
            mBindingView.Q.setText(account.getNickName());
        } else if (textIntroRequestCode == requestCode) {
            String text = account.getSign();
            mBindingView.V.setText(text);
            mBindingView.W.setVisibility(View.GONE);

        } else if (genderRequestCode == requestCode) {
            updateGenderView();
        } else if (this.avatarSetUtil == null || this.avatarSetUtil.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.F0 == id) {
            ARouter.getInstance().build("/teacher_setting/setting/modify/tags").navigation();
        } else if (R.id.T == id) {
            ARouter.getInstance().build("/teacher_setting/setting/modify/certification").navigation();
        } else if (R.id.V == id) {
            ARouter.getInstance().build("/teacher_setting/setting/modify/country").navigation(this, countryRequestCode);
        } else if (R.id.R == id || R.id.E == id) {
            // R and E open the same recording page; only a click on R sets auto_radio to true.
            ARouter.getInstance().build("/teacher_setting/setting/audio/record").withBoolean("auto_radio", R.id.R == id ? true : false).navigation();
        } else if (R.id.z0 == id) {
            RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kKnowAboutSalary.value(), new Param());
        } else if (R.id.g == id) {
            // Passing true makes the first missing field show its toast; the server-side check
            // runs only when every local field passes.
            if (checkRequiredFields(true)) {
                checkTeacherData();
            }
        } else if (id == R.id.I) {
            ARouter.getInstance().build("/teacher_setting/setting/nick/name").withString("keyName", account.getNickName()).navigation(this, nickNameRequestCode);
        } else if (id == R.id.X) {
            // Asks for a security-check code for the account's phone; the outcome comes back
            // through the LiveData observed in initData.
            mViewModel.getVerifyCodeWithSecurity(AccountHelper.instance.getAccount2().getCountryCode(), "security_check", AccountHelper.instance.getAccount2().getPhone(), 0L, "");
        } else if (id == R.id.J) {
            ARouter.getInstance().build("/teacher_setting/setting/password").navigation();
        } else if(id == R.id.Y) {
            // The intro page checks letter counts only while the account is not read-only;
            // isReadOnly stays false until the lock state has loaded.
            ARouter.getInstance().build("/teacher_setting/setting/text/intro").withBoolean("letterCountCheck", !isReadOnly).navigation(this, textIntroRequestCode);
        } else if (id == R.id.H) {
            ARouter.getInstance().build("/teacher_setting/setting/gender").withInt("keyGender", account.getGender()).navigation(this, genderRequestCode);
        } else if (id == R.id.Z) {
            Date now = new Date();
            // The end date is the current time, so the picker offers no future dates; the chosen
            // date comes back through onDateTimeSelected.
            new DateTimeDialog.Builder(this).setType(1)
                    .setPickerOptions(new PickerOptions.Builder().setSelectedDate(now).setCyclic(false).setEndDate(new Date()).build()).setListener(this).show();
        } else if (R.id.G == id) {
            openInfoCollection(getLanguageCode(), "name");

        } else if (R.id.W == id) {
            openInfoCollection(getLanguageCode(), "education");

        } else if (R.id.b0 == id) {
            openInfoCollection(getLanguageCode(), "experience");

        } else if (R.id.Q == id) {
            RouterConstants.instance.openWebUrl(this, RendaVelAppUrlSuffix.kTeacherAddress.value(), new Param());
        } else if (R.id.g0 == id) {
            ModifyBirthdayUtil.showBirthdayDialog(this);
        } else if (R.id.P == id) {
            ARouter.getInstance().build("/teacher_setting/setting/email").navigation();
        }
        // Runs after every branch, including ids that match no branch, so each click is tracked
        // exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountProfile != null) {
            // Pairs with the registration in registerListeners so the profile singleton does not
            // keep a reference to this activity after it is destroyed.
            this.accountProfile.unregisterOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume repaints the account rows and starts each loader again; loaders whose flag
        // is already true only repaint their row.
        refreshProfileViews();
        loadVideoIntro();
        refreshIdCard();
        refreshQualification();
        loadIntro();
        loadEducation();
        refreshWorkExperience();
        loadCertificationStatus();
        loadContactInfo();
        loadCertificationCount();
        loadAccountLockState();
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.I).setOnClickListener(this);
        findViewById(R.id.H).setOnClickListener(this);
        findViewById(R.id.J).setOnClickListener(this);
        findViewById(R.id.Y).setOnClickListener(this);
        findViewById(R.id.X).setOnClickListener(this);
        findViewById(R.id.P).setOnClickListener(this);
        findViewById(R.id.E).setOnClickListener(this);
        findViewById(R.id.V).setOnClickListener(this);
        findViewById(R.id.T).setOnClickListener(this);
        findViewById(R.id.b0).setOnClickListener(this);
        findViewById(R.id.W).setOnClickListener(this);
        findViewById(R.id.R).setOnClickListener(this);
        findViewById(R.id.Z).setOnClickListener(this);
        findViewById(R.id.G).setOnClickListener(this);
        findViewById(R.id.F0).setOnClickListener(this);
        findViewById(R.id.Q).setOnClickListener(this);
        // C, U and a are bound through the binding rather than findViewById; only clicks on C have
        // a branch in onClick.
        mBindingView.C.setOnClickListener(this);
        mBindingView.U.setOnClickListener(this);
        mBindingView.a.setOnClickListener(this);
        // Registered here and removed in onDestroy; this call assumes initData found a profile.
        accountProfile.registerOnProfileUpdateListener(this);
    }

    @Override
    public void onAvatarUploaded(boolean success, @Nullable String errorMsg) {
        if (!success) {
            // On failure the message from the uploader is shown as-is and the avatar view is left
            // unchanged.
            RendavelToastUtils.INSTANCE.showToast(errorMsg);
            return;
        }
        if (avatarSetUtil == null) {
            return;
        }
        Bitmap bm = avatarSetUtil.getBitmap();
        if (bm != null) {
            // Uses the bitmap kept by avatarSetUtil, so the new avatar appears without reloading
            // from the network.
            mBindingView.c.setImageBitmap(BitmapUtil.toCircleBitmap(bm, false));
        }
    }

    @Override
    public void onDateTimeCancel() {
    }

    @Override
    public void onDateTimeSelected(Date date, String formatTime) {
        // A confirmation comes before the save because the message says the value cannot be
        // changed once saved; cancelling leaves everything unchanged.
        new SimpleAlert.Builder(this).setMessage("Unable to modify once the information is saved. Are you sure you want to save?")
                .setListener(simpleAlertStatus -> {
                    if (simpleAlertStatus == SimpleAlert.SimpleAlertStatus.kConfirm) {
                        // The picker returns milliseconds and the server takes seconds; for
                        // example getTime() 1600000000000 becomes 1600000000.
                        long tmStart = date.getTime() / 1000L;
                        AccountOperation.setStartTeachTime(getActivity(), tmStart, new AccountOperation.OnSetStartTeachTime() {
                            @Override
                            public void onFailed(String errorMsg) {
                                RendavelToastUtils.INSTANCE.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess() {
                                // The field is updated only after the server accepts the value, so
                                // checkRequiredFields never counts a start time that failed to
                                // save.
                                startTeachTime = tmStart;
                                mBindingView.Y.setTextColor(ResourcesUtils.getColor(ServicerAccountInfoActivity.this, R.color.f));
                                // Uses the picker date directly rather than tmStart, so no
                                // seconds-to-milliseconds conversion is needed here.
                                mBindingView.Y.setText(TimeUtil.formatTime(date.getTime(), "yyyy-MM"));
                            }
                        });
                    }
                }).setConfirmText("Save").setCancelText("Cancel").show();
    }

    protected void refreshProfileViews() {
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(account.getAvatar(), this.mBindingView.c, R.drawable.c);
        mBindingView.Q.setText(account.getNickName());
        // With no phone, the J row is hidden and a placeholder is shown in color c; otherwise the
        // phone is formatted and J is shown.
        if (TextUtils.isEmpty(account.getPhone())) {
            mBindingView.tvPhone.setText(getString(R.string.I));
            mBindingView.tvPhone.setTextColor(getResources().getColor(R.color.c));
            findViewById(R.id.J).setVisibility(View.GONE);
        } else {
            mBindingView.tvPhone.setText(PhoneNumberUtil.INSTANCE.formatPhone(account.getPhone()));
            mBindingView.tvPhone.setTextColor(getResources().getColor(R.color.f));
            findViewById(R.id.J).setVisibility(View.VISIBLE);
        }
        mBindingView.V.setText(account.getSign());
        updateGenderView();
        // When there is no audio, the tip S depends on read-only state; when audio exists, S is
        // hidden regardless of isReadOnly.
        if (TextUtils.isEmpty(account.getAudioUrl())) {
            mBindingView.m1.setVisibility(View.GONE);
            updateTipVisibility();
        } else {
            mBindingView.m1.setVisibility(View.VISIBLE);
            mBindingView.S.setVisibility(View.GONE);
            mBindingView.m1.setAudio(account.getAudioUrl(), account.getAudioDuration());
        }

        // Only for an empty sign does this re-evaluate W; a non-empty sign leaves W as it was set
        // by earlier calls.
        if (TextUtils.isEmpty(account.getSign())) {
            mBindingView.V.setText(account.getSign());
            updateReadOnlyView();
        }
    }

    private void updateGenderView() {
        // Gender 1 and 2 each get their own label; any other value, including 0, falls to the
        // third label.
        if (account.getGender() == 1) {
            mBindingView.P.setText(getString(R.string.T));
        } else if (account.getGender() == 2) {
            mBindingView.P.setText(getString(R.string.S));
        } else {
            mBindingView.P.setText(getString(R.string.U));
        }
    }

    private void refreshAccountViews() {
        // Depends on privilege and isReadOnly; before the lock state arrives, isReadOnly is still
        // false.
        updateAutoReplyVisibility();

        ServerAccountProfile.AutoReplyRadio radio = accountProfile.getAutoReplyRadio();
        // The auto-reply player n1 is shown only for a non-null, enabled radio; otherwise the
        // entry A is shown in its place.
        if (null != radio && radio.isEnabled()) {
            mBindingView.n1.setVisibility(View.VISIBLE);
            mBindingView.A.setVisibility(View.GONE);
            mBindingView.n1.setAudio(radio.getAudioUrl(), radio.getDuration());
        } else {
            mBindingView.n1.setVisibility(View.GONE);
            mBindingView.A.setVisibility(View.VISIBLE);
        }
        // The a entry is hidden once the profile has passed audit and shown in every other
        // privilege state.
        if (this.accountProfile.getPrivilege() == Privilege.kAuditThrough) {
            mBindingView.a.setVisibility(View.GONE);
        } else {
            mBindingView.a.setVisibility(View.VISIBLE);
        }
        if (this.accountProfile.getStartTeachTime() == 0) {
            mBindingView.Y.setTextColor(ResourcesUtils.getColor(this, R.color.c));
            mBindingView.Y.setText(R.string.m);
        } else {
            mBindingView.Y.setTextColor(ResourcesUtils.getColor(this, R.color.f));
            // The stored start time is in seconds, so it is multiplied by 1000 before formatting
            // as year and month.
            mBindingView.Y.setText(TimeUtil.formatTime(this.accountProfile.getStartTeachTime() * 1000, "yyyy-MM"));
        }
    }

    private void openInfoCollection(@Language String language, @TeacherInfoType String type) {
        // The URL template receives type first and language second, in that order, with the
        // device's default locale.
        RouterConstants.instance.openWebUrl(this,
                String.format(Locale.getDefault(), RendaVelAppUrlSuffix.kTeacherInfoCollection.value(), type, language), new Param());
    }

    private void refreshStartTeachTime() {
        if (accountProfile != null) {
            // The value read here is the profile's birthday, in seconds, which is displayed in C;
            // 0 falls through to the placeholder.
            long startTeachTime = accountProfile.getBirthday();

            if (startTeachTime != 0) {
                mBindingView.C.setTextColor(ResourcesUtils.getColor(this, R.color.f));
                // Seconds are converted to milliseconds before formatting, matching the start-time
                // row.
                mBindingView.C.setText(TimeUtil.formatDate(startTeachTime * 1000, "-"));
                return;
            }
        }

        mBindingView.C.setTextColor(ResourcesUtils.getColor(this, R.color.c));
        mBindingView.C.setText(R.string.m);
    }

    /**
     * 设置完善信息onView的展示状态
     */
    private void setStatusText(boolean filled, @NonNull TextView onView) {
        // Filled rows use text h in color f; unfilled rows use placeholder m in color c, the same
        // pair used by the start-time rows.
        if (filled) {
            onView.setText(R.string.h);
            onView.setTextColor(ResourcesUtils.getColor(this, R.color.f));
        } else {
            onView.setText(R.string.m);
            onView.setTextColor(ResourcesUtils.getColor(this, R.color.c));
        }
    }

    private void loadCertificationCount() {
        // The certificate row p appears only for official teachers, and the count request is made
        // only then.
        if (accountProfile.isOfficialTeacher()) {
            mBindingView.p.setVisibility(View.VISIBLE);
            AccountOperation.getCertificateCount(this, this::showCertificateCount);
        } else {
            mBindingView.p.setVisibility(View.GONE);
        }
    }

    private void loadCertificationStatus() {
        AccountOperation.getCertifications(getActivity(), new AccountOperation.OnGetCertification() {
            @Override
            public void onFailed(String errMsg) {
                // A failed request shows D with empty text but leaves hasCertifications as it was
                // and does not call showIncompleteAlertIfNeeded, so pendingChecks is not counted
                // down.
                mBindingView.D.setVisibility(View.VISIBLE);
                mBindingView.E.setText("");
            }

            @Override
            public void onSuccess(@NonNull ArrayList<TeacherCertification> certifications) {
                if (!certifications.isEmpty()) {
                    hasCertifications = true;
                    //当认证列表不为空时，认证状态通过该认证列表进行判断。
                    //认证列表中有一个认证通过时，显示已认证
                    //否则，有一个认证状态为失败时，显示认证失败
                    //否则，显示待认证
                    //认证列表为空时，展示提交认证的按钮
                    TeacherCertificationStatus status = TeacherCertificationStatus.PADDING;
                    // Example: statuses [PADDING, FAILED, SUCCESS] end as SUCCESS at the third
                    // item; [PADDING, FAILED] end as FAILED; a list of only PADDING stays PADDING.
                    for (TeacherCertification certification : certifications) {
                        if (certification.getStatus() == TeacherCertificationStatus.SUCCESS) {
                            status = certification.getStatus();
                            break;
                        } else if (certification.getStatus() == TeacherCertificationStatus.FAILED &&
                                status != TeacherCertificationStatus.SUCCESS) {
                            status = certification.getStatus();
                        }
                    }
                    switch (status) {
                        case SUCCESS:
                            mBindingView.E.setText(R.string.l0);
                            mBindingView.D.setVisibility(View.GONE);
                            break;
                        case FAILED:
                            mBindingView.E.setText(R.string.n0);
                            mBindingView.D.setVisibility(View.GONE);
                            break;
                        case PADDING:
                            mBindingView.E.setText(R.string.m0);
                            mBindingView.D.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else {
                    mBindingView.D.setVisibility(View.VISIBLE);
                    mBindingView.E.setText("");
                }
                // Called only on success, whether the list is empty or not, so each successful
                // load counts once toward pendingChecks.
                showIncompleteAlertIfNeeded();
            }
        });
    }

    private void loadVideoIntro() {
        // Only audited official teachers get the video row; every other account has w hidden and
        // no request is made.
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough && accountProfile.isOfficialTeacher()) {
            VideoIntroOperation.INSTANCE.getVideoIntro(this, accountProfile.getId(),
                    new VideoIntroOperation.OnVideoIntroGet() {
                        @Override
                        public void onSuccess(@Nullable VideoIntro videoIntro) {
                            mBindingView.w.setVisibility(View.VISIBLE);
                            // The listener is set again on every successful load, replacing the
                            // previous one rather than adding to it.
                            mBindingView.f1.setOnClickListener(v -> {
                                RouterConstants.instance.openRoute(ServicerAccountInfoActivity.this, "/teacher_setting/video/intro", new Param());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });

                            // A null result means no video has been submitted, and it gets the
                            // same text and color as a failed request.
                            if (videoIntro == null) {
                                mBindingView.f1.setTextColor(ResourcesUtils.getColor(ServicerAccountInfoActivity.this, R.color.c));
                                mBindingView.f1.setText(R.string.R0);
                            } else if (videoIntro.getStatus() == VideoIntro.VideoIntroStatus.Approved) {
                                mBindingView.f1.setTextColor(ResourcesUtils.getColor(ServicerAccountInfoActivity.this, R.color.f));
                                mBindingView.f1.setText(R.string.K0);
                            } else if (videoIntro.getStatus() == VideoIntro.VideoIntroStatus.Failed) {
                                mBindingView.f1.setTextColor(ResourcesUtils.getColor(ServicerAccountInfoActivity.this, R.color.c));
                                mBindingView.f1.setText(R.string.L0);
                            } else {
                                mBindingView.f1.setTextColor(ResourcesUtils.getColor(ServicerAccountInfoActivity.this, R.color.f));
                                mBindingView.f1.setText(R.string.M0);
                            }
                        }

                        @Override
                        public void onFailure(@Nullable String errorMessage) {
                            // Failure leaves the visibility of w unchanged, so the row shows only
                            // if an earlier load made it visible.
                            mBindingView.f1.setTextColor(ResourcesUtils
                                    .getColor(ServicerAccountInfoActivity.this, R.color.c));
                            mBindingView.f1.setText(R.string.R0);
                        }
                    });
        } else {
            mBindingView.w.setVisibility(View.GONE);
        }
    }

    /**
     * Set only by onLockStateLoaded; until that callback arrives it is false, so all fields count
     * as required.
     */
    private boolean isReadOnly = false;

    /**
     * 检查当提交时提示未完善的必要字段
     */
    private boolean checkRequiredFields(boolean needToast) {
        // Checks stop at the first missing item, so at most one toast is shown per call; the order
        // of these blocks sets which message the user sees first.
        if (!hasIdCard) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.z);
            }
            return false;
        }

        // A null profile fails here, which keeps the getLabels call further down from running on a
        // null profile.
        if (accountProfile == null || accountProfile.getBirthday() == 0) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.v);
            }
            return false;
        }

        // In read-only mode the sign, audio, labels, education and work experience are not
        // required; ID card, birthday, start time, certifications, introduction and qualification
        // still are.
        if (!isReadOnly && TextUtils.isEmpty(account.getSign())) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.C);
            }
            return false;
        }

        if (!isReadOnly && TextUtils.isEmpty(account.getAudioUrl())) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.u);
            }
            return false;
        }

        if (!isReadOnly && accountProfile.getLabels().isEmpty()) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.A);
            }
            return false;
        }

        // Uses the cached field, which onProfileUpdate and a successful date save keep in step
        // with the server.
        if (startTeachTime == 0) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.s0);
            }
            return false;
        }

        if (!isReadOnly && !hasEducation) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.B);
            }
            return false;
        }

        // The loaded flags are all false until their callbacks arrive, so a submit click before
        // loading ends fails at the first unloaded item.
        if (!hasCertifications) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.D);
            }
            return false;
        }

        if (!hasIntroduction) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.w);
            }
            return false;
        }

        if (!isReadOnly && !hasWorkExperience) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.E);
            }
            return false;
        }

        if (!hasQualification) {
            if (needToast) {
                RendavelToastUtils.INSTANCE.showToast(R.string.x);
            }
            return false;
        }

        return true;
    }

    private void showContactInfo(String accountId, String bankNameAbbr) {
        // With an account, the masked id and the bank abbreviation go into text c0; with none, the
        // add-account texts are shown.
        if (!TextUtils.isEmpty(accountId)) {
            mBindingView.z.setText(getString(R.string.c0, bankNameAbbr, maskAccount(accountId)));
            mBindingView.b.setText(getString(R.string.r0));
        } else {
            mBindingView.z.setText(getString(R.string.e0));
            mBindingView.b.setText(getString(R.string.d0));
        }
        // The listener captures accountId, so a click decides between the add and view pages from
        // this load's result.
        mBindingView.b.setOnClickListener(v -> onReceiptAccountClick(accountId, v));
    }

    private void checkTeacherData() {
        TeacherAccountDataCheckOperation.INSTANCE.check(this,
                new TeacherAccountDataCheckOperation.TeacherAccountDataCheck() {
                    @Override
                    public void onFailed(String errMsg) {
                        RendavelToastUtils.INSTANCE.showToast(errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        // The check is asynchronous; if the activity was destroyed in the
                        // meantime, no alert is built on it.
                        if (isDestroy()) {
                            return;
                        }

                        new SimpleAlert
                                .Builder(ServicerAccountInfoActivity.this)
                                .setMessage(getString(R.string.y))
                                .setShowCancel(false)
                                .setConfirmText(getString(R.string.J))
                                .show();
                    }
                });
    }

    private void loadEducation() {
        // A cached true skips the request, and with it this load's count toward pendingChecks.
        if (hasEducation) {
            setStatusText(true, mBindingView.k1);
            return;
        }
        AccountOperation.getEducation(getActivity(), accountProfile.getId(),
                has -> onEducationLoaded(has));
    }

    private void onEducationLoaded(boolean has) {
        // Stores the result first so updateEducationView and the required-field check both read
        // the new value.
        hasEducation = has;
        updateEducationView();
        showIncompleteAlertIfNeeded();
    }

    private void updateEducationView() {
        // In read-only mode a missing item shows empty text instead of the placeholder.
        if (isReadOnly && !hasEducation) {
            mBindingView.k1.setText("");
        } else {
            setStatusText(hasEducation, mBindingView.k1);
        }
    }

    private void updateTipVisibility() {
        if (!isReadOnly) {
            mBindingView.S.setVisibility(View.VISIBLE);
        } else {
            mBindingView.S.setVisibility(View.GONE);
        }
    }

    private void updateAutoReplyVisibility() {
        // The q row is hidden for audited accounts or in read-only mode, and shown only when
        // neither holds.
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough || isReadOnly) {
            mBindingView.q.setVisibility(View.GONE);
        } else {
            mBindingView.q.setVisibility(View.VISIBLE);
        }
    }

    private void loadIntro() {
        if (hasIntroduction) {
            setStatusText(true, mBindingView.M);
            return;
        }
        // Passes 0L as the id argument; the callback receives the text and voice intro.
        AccountOperation.getIntroduction(getActivity(), 0L, (textIntro, voiceIntroUrl) -> onIntroLoaded(textIntro, voiceIntroUrl));
    }

    private void onIntroLoaded(String textIntro, String voiceIntroUrl) {
        // Either a text intro or a voice intro is enough; only both empty counts as missing.
        hasIntroduction = !TextUtils.isEmpty(textIntro) || !TextUtils.isEmpty(voiceIntroUrl);
        setStatusText(hasIntroduction, mBindingView.M);
        showIncompleteAlertIfNeeded();
    }

    private void refreshQualification() {
        if (hasQualification) {
            setStatusText(true, mBindingView.j1);
        } else {
            // Uses the same identity request as refreshIdCard; here the second callback value
            // decides the result.
            AccountOperation.getIdentityInfo(getActivity(), this::onQualificationLoaded);
        }
    }

    private Unit onQualificationLoaded(Boolean hasSuccess, String qualifications) {
        // Non-empty qualification text marks the item as filled; the first callback argument is
        // ignored.
        hasQualification = !TextUtils.isEmpty(qualifications);
        setStatusText(hasQualification, mBindingView.j1);
        showIncompleteAlertIfNeeded();
        // The callback is typed to return kotlin Unit; null is returned in place of Unit.INSTANCE.
        return null;
    }

    private void refreshIdCard() {
        if (hasIdCard) {
            setStatusText(true, mBindingView.O);
        } else {
            // Shares the identity request with refreshQualification, but reads the first callback
            // value instead.
            AccountOperation.getIdentityInfo(getActivity(), this::onIdCardLoaded);
        }
    }

    private Unit onIdCardLoaded(Boolean success, String message) {
        // A null Boolean here would throw while unboxing, at the call to setStatusText.
        hasIdCard = success;
        setStatusText(success, mBindingView.O);
        showIncompleteAlertIfNeeded();
        return null;
    }

    private void loadAccountLockState() {
        // Runs on every resume, so a lock change on the server is reflected without restarting the
        // activity.
        AccountOperation.getInfoLockState(this, this::onLockStateLoaded);
    }

    private void onLockStateLoaded(boolean isReadOnly) {
        // After the flag changes, each view that depends on it is repainted; the flag itself does
        // not update them.
        this.isReadOnly = isReadOnly;
        updateAutoReplyVisibility();
        updateEducationView();
        updateWorkExperienceView();
        updateTipVisibility();
        updateReadOnlyView();
    }

    private void updateReadOnlyView() {
        // W shows only when the account is editable and the sign is empty.
        if (isReadOnly || !TextUtils.isEmpty(account.getSign())) {
            mBindingView.W.setVisibility(View.GONE);
        } else {
            mBindingView.W.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 若未设置收款账户，则跳转至添加账户页面，反之则显示账户详情页
     */
    @SensorsDataInstrumented
    private static void onReceiptAccountClick(String accountId, View v) {
        // Reports a separate analytics event for each branch before navigating, then tracks the
        // click.
        if (TextUtils.isEmpty(accountId)) {
            UMAnalyticsHelper.reportEvent("Account_info", "点击添加收款账户");
            ARouter.getInstance()
                    .build("/wallet/salary/account/edit")
                    .navigation();
        } else {
            UMAnalyticsHelper.reportEvent("Account_info", "点击查看收款账户");
            ARouter.getInstance()
                    .build("/wallet/salary/account/view")
                    .navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadContactInfo() {
        // The first callback value is passed on as the account id, which showContactInfo masks and
        // uses to pick the texts.
        AccountOperation.getSalaryAccount(
                getActivity(),
                (accountName, bankNameAbbr) -> showContactInfo(accountName, bankNameAbbr)
        );
    }

    /**
     * 对账户进行遮盖处理，账户为邮箱时，仅保留域名和@前的若干字符
     */
    private String maskAccount(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        int index = accountId.indexOf("@");
        // No '@', or '@' as the first character, is treated as a phone number.
        if (index <= 0) {
            //电话号码，保留后x位，其中x为电话号码长度的1/2与3中的较小值
            int count = Math.min(accountId.length() / 2, 3);
            String part = accountId.substring(accountId.length() - count);
            return String.format(Locale.getDefault(), "%s%s", PhoneNumberUtil.INSTANCE.getMask(count), part);
        } else {
            //邮箱
            String domain = accountId.substring(index);
            //保留x个字符，其中x为邮箱总长度的1/2,最多保留至@前的5个字符
            int count = Math.min(Math.min(accountId.length() / 2, 5), index);
            // count never exceeds index, so the substring start index - count is at least 0.
            String mucusName = accountId.substring(index - count, index);
            return String.format(Locale.getDefault(), "%s%s%s", PhoneNumberUtil.INSTANCE.getMask(count), mucusName, domain);
        }
    }

    private void refreshWorkExperience() {
        if (hasWorkExperience) {
            setStatusText(true, mBindingView.h1);
            return;
        }
        // Passes 0L as the id argument; the callback receives a company name and a post name.
        AccountOperation.getWorkExperience(getActivity(), 0L, this::onWorkExperienceLoaded);
    }

    private void onWorkExperienceLoaded(String companyName, String postName) {
        // Either a company name or a post name is enough to count as filled.
        hasWorkExperience = !TextUtils.isEmpty(companyName) || !TextUtils.isEmpty(postName);
        updateWorkExperienceView();
        showIncompleteAlertIfNeeded();
    }

    private void updateWorkExperienceView() {
        if (isReadOnly && !hasWorkExperience) {
            mBindingView.h1.setText("");
        } else {
            setStatusText(hasWorkExperience, mBindingView.h1);
        }
    }

    private void handleVerifyCodeResult(GetVerifyCodeTaskResult result) {
        // On success the account's country code, phone and email are passed to the code-entry page
        // with the picture-code data returned by the server.
        if (result.getRes()) {
            VerifyCodeOptions options = new VerifyCodeOptions(account.getCountryCode(), account.getPhone(), account.getEmail(), null);
            options.setPictureCode(result.getNeedPictureCode(), result.getPictureCodeId(), result.getPictureUrl());
            // Matches the type used by the X click request, so the code-entry page verifies the
            // same kind of code.
            options.setSecurityCodeType("security_check");
            InputVerifyCodeActivity.start(this, options, 0);
        } else {
            RendavelToastUtils.INSTANCE.showToast(result.getErrorMessage());
        }
    }

    /**
     * Each load callback calls this once. pendingChecks starts at 6 and is never reset, so nothing
     * is checked until enough callbacks have arrived; later calls, for example after another
     * onResume, find it at or below zero and check again. Once alertShown is true, every later
     * call returns at once.
     */
    private synchronized void showIncompleteAlertIfNeeded() {
        if (alertShown) {
            return;
        }
        pendingChecks--;
        if (pendingChecks > 0) {
            return;
        }
        // When every required field passes, no alert is shown and alertShown stays false.
        if (checkRequiredFields(false)) {
            return;
        }

        // Set before the hint is read, so an empty online hint still stops any later alert.
        alertShown = true;

        String hintText = "";
        // Picks the Chinese or the default online config key by the device language; the text
        // comes from server config, not from resources.
        if (AndroidPlatformUtil.isChineseLanguage()) {
            hintText =
                    OnlineConfig.getInstance().getString("teacher_information_required_chinese");
        } else {
            hintText = OnlineConfig.getInstance().getString("teacher_information_required");
        }
        if (TextUtils.isEmpty(hintText)) {
            return;
        }

        SDAlertDlg dialog = SDAlertDlg.showDlg(getString(R.string.j), hintText, this, null);
        if (dialog != null) {
            dialog.setButtonMode(1);
            // The dialog cannot be dismissed with back or an outside tap, only with its confirm
            // button.
            dialog.setCancelable(false);
            dialog.setConfirmText(getString(R.string.g0));
            dialog.setConfirmColor(R.color.b);
        }
    }

    private void showCertificateCount(int count, String targetUrl) {
        // A zero count shows H in place of G; any other count is written into G through format
        // string t0.
        if (count == 0) {
            mBindingView.G.setVisibility(View.GONE);
            mBindingView.H.setVisibility(View.VISIBLE);
        } else {
            mBindingView.G.setVisibility(View.VISIBLE);
            mBindingView.H.setVisibility(View.GONE);
            mBindingView.G.setText(String.format(getString(R.string.t0), count));
        }

        // The listener captures this load's targetUrl, so each load replaces the previous target.
        mBindingView.p.setOnClickListener(view -> openRouteUrl(targetUrl, view));
    }

    @SensorsDataInstrumented
    private void openRouteUrl(String url, View v) {
        // An empty URL opens nothing but the click is still tracked, as in the non-empty path.
        if (TextUtils.isEmpty(url)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        RouterConstants.instance.openRoute(this, url, new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String getLanguageCode() {
        // Only the exact country code "CN" gives "zh"; any other value, including null, gives
        // "en".
        if ("CN".equals(accountProfile.countryCode())) {
            return "zh";
        } else {
            return "en";
        }
    }

}
