/*
 * Builds and runs the header view of the nationality screen: a country field, an identity-type
 * field and an agreement line with a clickable example link. It holds the current country code and
 * identity id. Tapping the country opens the region picker, and the host activity returns the
 * result through setCountryCode. Identity types are loaded for the current country. The first type
 * becomes the default when none is chosen, and a picker lets the teacher change it. identityId 0
 * means no identity chosen, which isIdentityValid rejects.
 */
package com.obvalia.teacher.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.popup.dialog.SinglePictureDlg;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.teacher.settings.model.IdentityType;
import com.obvalia.teacher.settings.model.IdentityTypeManager;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

class ModifyCountryHeader {
    private TextView countryText;
    private TextView agreementText;
    private TextView identityText;
    private OptionsPickerView<IdentityType> identityPicker;
    private ArrayList shownIdentityList;
    private Activity activity;
    private String countryCode;
    private int identityId;
    private View rootView;

    @SuppressLint("InflateParams")
    ModifyCountryHeader(Activity activity, String countryCode, int identityId) {
        this.activity = activity;
        this.countryCode = countryCode;
        this.identityId = identityId;
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.p, null);
        this.rootView.setTag(this);
        bindViews();
        setupAgreementText();
        bindListeners();
        updateCountryText();
        loadIdentityTypes();
    }

    private void updateCountryText() {
        // If the code is empty or not found, the placeholder set in setupAgreementText stays.
        if (!TextUtils.isEmpty(countryCode)) {
            Country country = CountryDataManager.getInstance().getCountry(this.countryCode);
            if (country != null && !TextUtils.isEmpty(country.country())) {
                countryText.setText(country.country());
            }
        }
    }

    private void loadIdentityTypes() {
        IdentityTypeManager.INSTANCE.getIdentityList(activity, countryCode,
                (identityTypeList, errorMsg) -> onIdentityListLoaded(identityTypeList, errorMsg));
    }

    private void bindViews() {
        countryText = (TextView) rootView.findViewById(R.id.T0);
        agreementText = (TextView) rootView.findViewById(R.id.Q0);
        identityText = (TextView) rootView.findViewById(R.id.a1);
    }

    private void setupAgreementText() {
        countryText.setText(activity.getString(R.string.q));
        // LinkMovementMethod is needed for the clickable span to receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        String spanFormat = activity.getString(R.string.s);
        String agreementName = activity.getString(R.string.n);
        String completeFormat = spanFormat + "  " + agreementName;
        // The span starts at the first occurrence of the agreement name in the joined text. For
        // example "See" + two spaces + "sample" gives start 5 and length 6.
        int start = completeFormat.indexOf(agreementName);
        agreementText.setText(SpanUtils.setClickSpan(start, agreementName.length(),
                completeFormat, ResourcesUtils.getColor(activity, R.color.g), false, v -> {
                    showPictureExample(v);
                }));

    }

    @SensorsDataInstrumented
    private void showPictureExample(View v) {
        SinglePictureDlg.showPictureDialog(activity,
                ResourcesUtils.getResourceUri(R.drawable.d));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void openRegionSelect(View v) {
        // Formats to "/select/region?merge_china=true&request_code=1000", and
        // ModifyCountryActivity.onActivityResult checks that 1000.
        RouterConstants.instance.openRoute(
                activity,
                String.format(Locale.getDefault(), "/select/region?merge_china=%b&request_code=%d",
                        true, 1000),
                new Param());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * option1 indexes the list shown in the picker. The reload that follows runs
     * onIdentityListLoaded, which writes the new type name into identityText.
     */
    private void onIdentityPicked(ArrayList identityList, int option1, int option2, int option3, View v) {
        identityId = ((IdentityType) identityList.get(option1)).getId();
        loadIdentityTypes();
    }

    @SensorsDataInstrumented
    private void onPickerConfirm(View v) {
        // returnData triggers the select listener passed to the builder, so it must run before
        // dismiss so the choice reaches onIdentityPicked.
        identityPicker.returnData();
        identityPicker.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPickerCancel(View v) {
        identityPicker.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindPickerView(View v) {
        TextView confirmText = (TextView) v.findViewById(R.id.b);
        TextView cancelText = (TextView) v.findViewById(R.id.a);

        confirmText.setOnClickListener(v1 -> onPickerConfirm(v1));
        cancelText.setOnClickListener(v12 -> onPickerCancel(v12));
    }

    /**
     * An empty or null list shows the loader's error message and no picker. The picker is built
     * only once, and its select lambda reads shownIdentityList when it fires, so replacing the
     * field here keeps picks tied to the latest list for the current country.
     */
    private Unit showIdentityPicker(ArrayList identityList, String errorMsg) {
       if (identityList == null || identityList.isEmpty()) {
            RendavelToastUtils.INSTANCE.showToast(errorMsg);
            return null;
        }
        shownIdentityList = identityList;
        if (identityPicker == null) {
            identityPicker = new OptionsPickerBuilder(activity,
                    (option1, option2, option3, v) -> onIdentityPicked(shownIdentityList, option1, option2, option3, v))
                    .setLayoutRes(R.layout.n, v -> bindPickerView(v))
                    .isDialog(true)
                    .setOutSideCancelable(false)
                    .setBackgroundId(R.color.a)
                    .build();
        }
        identityPicker.setPicker(identityList);
        identityPicker.show();
        return null;
    }

    @SensorsDataInstrumented
    private void onIdentityClick(View v) {
        // Identity types depend on the country, so without a country only the validation toast
        // appears. Each tap fetches a fresh list.
        if (isCountryValid()) {
            IdentityTypeManager.INSTANCE.getIdentityList(
                    activity,
                    countryCode,
                    (identityTypeList, errorMsg) -> showIdentityPicker(identityTypeList, errorMsg)
            );
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Unit onIdentityListLoaded(ArrayList identityTypeList, String errorMsg) {
        // Sets the first type as the default only when a country is set, no identity is chosen yet
        // and the list has entries. The label is refreshed in every case.
        if (!TextUtils.isEmpty(countryCode)
                && identityId == 0
                && !identityTypeList.isEmpty()) {
            identityId = ((IdentityType)identityTypeList.get(0)).getId();
        }
        identityText.setText(IdentityTypeManager.INSTANCE.getTypeName(countryCode, identityId));
        return null;
    }

    private void bindListeners() {
        countryText.setOnClickListener(v -> openRegionSelect(v));
        identityText.setOnClickListener(v -> onIdentityClick(v));
    }

    /**
     * Called with the region picker's result. Types are reloaded only when no identity is chosen
     * yet, so an identity already chosen is kept when the country changes.
     */
    void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        updateCountryText();
        if (identityId == 0) {
            loadIdentityTypes();
        }
    }

    /**
     * Shows a toast as well as returning false, so callers should not call it just to test the
     * state.
     */
    boolean isIdentityValid() {
        if (identityId == 0) {
            RendavelToastUtils.INSTANCE.showToast(R.string.r);
            return false;
        }
        return true;
    }

    boolean isCountryValid() {
        if (TextUtils.isEmpty(countryCode)) {
            RendavelToastUtils.INSTANCE.showToast(R.string.q);
            return false;
        }
        return true;
    }

    String getCountryCode() {
        return countryCode;
    }

    View getView() {
        return rootView;
    }

    int getIdentityId() {
        return identityId;
    }
}
