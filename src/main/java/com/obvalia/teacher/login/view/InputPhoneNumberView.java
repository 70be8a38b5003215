/*
 * A phone number input with a country code label and a dropdown arrow; it keeps the typed number
 * in cleaned form and reports whether the text is empty. While the country code is "86" and the
 * text has no "*", a text watcher groups the digits as xxx xxxx xxxx. It fixes one separator per
 * pass and lets its own edit start the next pass; for any other code it only strips spaces.
 * getPhoneNumber returns the space-free text that the watcher stores in phoneNumber. A click on
 * the code label opens a region picker route, and a click on the arrow toggles its icon and tells
 * a dropdown listener.
 */
package com.obvalia.teacher.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.teacher.login.R;

import java.util.Locale;

/**
 * @Description : 输入手机号
 */
public class InputPhoneNumberView extends FrameLayout implements View.OnClickListener {
    private TextView countryCodeView;
    private EditText phoneEditText;
    private ImageView dropdownArrow;
    private ImageView clearButton;
    private DropdownActionListener dropdownListener;
    private OnPhoneNumberChangeListener phoneChangeListener;
    /**
     * Starts as "86", so grouping is on until setCountryCode or setCountryCodeEmptyAble changes
     * it; a new code only changes how the next edit is formatted.
     */
    private String countryCode = "86";
    private String phoneNumber;
    private boolean focused = false;
    private View underline;
    private int focusedColor;
    private int unfocusedColor;
    private boolean dropdownExpanded = false;

    public InputPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.l, this);
        phoneEditText = findViewById(R.id.j);
        countryCodeView = findViewById(R.id.C);
        dropdownArrow = findViewById(R.id.m);
        clearButton = findViewById(R.id.n);
        underline = findViewById(R.id.U);

        focusedColor = ResourcesUtils.getColor(context, R.color.e);
        unfocusedColor = ResourcesUtils.getColor(context, R.color.c);

        phoneEditText.setOnFocusChangeListener((v, hasFocus) -> {
            InputPhoneNumberView.this.onFocusChanged(v, hasFocus);
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {

            // Index of the single character just deleted, carried from beforeTextChanged to
            // afterTextChanged.
            private int lastEditPosition = 0;
            // True when one of the two separator spaces was deleted with more text after it;
            // afterTextChanged then puts the space back instead of merging the groups.
            private boolean pendingSpace = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count - after == 1 means exactly one character is removed and none inserted, as
                // with a backspace; any other edit clears the flag.
                if (count - after == 1) {
                    if (s.charAt(start) == ' '){
                        // Indexes 3 and 8 are the separator positions in xxx xxxx xxxx, and the
                        // length check requires text after the space, so deleting a trailing space
                        // is not undone. For "138 1234 5678" with a backspace over the first
                        // space, start is 3 and the length is 13, so the flag is set.
                        if (start == 3 && s.length() > 4) {
                            pendingSpace = true;
                        }else if (start == 8 && s.length() > 9) {
                            pendingSpace = true;
                        }else {
                            pendingSpace = false;
                        }
                    }else {
                        pendingSpace = false;
                    }
                    lastEditPosition = start;
                } else {
                    pendingSpace = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (null != s) {

                    // "86" numbers are shown grouped as xxx xxxx xxxx
                    if (TextUtils.equals(countryCode, "86") && !s.toString().contains("*")) {
                        String content = s.toString();
                        if (pendingSpace){
                            // Putting the deleted space back and placing the cursor before it
                            // means a backspace over a separator only moves the cursor left; the
                            // next backspace removes the digit. The insert runs this watcher again
                            // with pendingSpace cleared, since an insertion gives count - after of
                            // -1.
                            phoneEditText.getText().insert(lastEditPosition, " ");
                            phoneEditText.setSelection(lastEditPosition);
                            return;
                        }else {
                            // Each pass makes at most one change and then breaks, and that change
                            // runs the watcher again, so the text settles over several nested
                            // passes. Typing a fourth digit after "138" gives "1381": index 3 is
                            // not a space and the length exceeds 3, so a space is inserted, giving
                            // "138 1". The next pass finds nothing to change.
                            for (int i = 0; i < content.length(); i++) {
                                String key = content.substring(i, i+1);

                                if ((i == 3 || i == 8 )) {
                                    if (i == 3) {
                                        if (!" ".equals(key) && content.length() > 3){
                                            phoneEditText.getText().insert(i, " ");
                                            break;
                                        }else if (" ".equals(key) && content.length() == 4){
                                            phoneEditText.getText().replace(i,i+1,"");
                                            break;
                                        }
                                    }

                                    if (i == 8){
                                        if (!" ".equals(key) && content.length() > 8){
                                            phoneEditText.getText().insert(i, " ");
                                            break;
                                        }else if (" ".equals(key) && content.length() == 9){
                                            phoneEditText.getText().replace(i,i+1,"");
                                            break;
                                        }
                                    }

                                } else {
                                    // A space anywhere other than index 3 or 8 is removed.
                                    if (" ".equals(key)){
                                        phoneEditText.getText().replace(i,i+1,"");
                                        break;
                                    }
                                }
                            }
                        }
                    }else {
                        // Outside "86" grouping, or when the text contains "*", spaces are
                        // stripped and the cursor moves to the end. The setText runs the watcher
                        // again, and that pass updates the listener and phoneNumber, so this one
                        // returns.
                        if (s.toString().contains(" ")) {
                            String ss = s.toString().replace(" ", "");
                            phoneEditText.setText(ss);
                            phoneEditText.setSelection(ss.length());
                            return;
                        }
                    }

                }
                if (null != phoneChangeListener) {
                    // Emptiness is judged on the shown text, spaces included.
                    phoneChangeListener.onPhoneEmptyChanged(TextUtils.isEmpty(s));
                }
                // Stored without separators, so grouped "86" input reads back as digits only.
                phoneNumber = s.toString().replace(" ", "");

                if (TextUtils.isEmpty(phoneNumber)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(this);
        dropdownArrow.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            underline.setBackgroundColor(focusedColor);
        } else {
            underline.setBackgroundColor(unfocusedColor);
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        // Null until the watcher or setPhoneNumber has run at least once.
        return phoneNumber;
    }

    public void hideDropdownArrow() {
        dropdownArrow.setVisibility(GONE);
    }


    public void showDropdownArrow() {
        dropdownArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the arrow state without telling the dropdown listener, unlike a click on the
     * arrow.
     */
    public void resetDropdownArrow() {
        dropdownExpanded = false;
        dropdownArrow.setImageResource(R.drawable.a);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.n) {
            // Emptying the text runs the watcher, which hides the clear button and reports empty
            // to the listener.
            phoneEditText.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (id == R.id.C) {

            // The route is opened only when the view sits in an Activity, with merge_china false
            // and request code 1000 in its query; with any other context the click is only
            // tracked.
            if (getContext() instanceof Activity) {
                RouterConstants.instance.openRoute((Activity) getContext(),
                        String.format(Locale.getDefault(), "/select/region?merge_china=%b&request_code=%d", Boolean.FALSE, 1000),
                        new Param());
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (id == R.id.m) {
            // Each click flips the state, swaps the arrow image and tells the listener which state
            // it is now in.
            dropdownExpanded = !dropdownExpanded;
            if (dropdownExpanded) {
                dropdownArrow.setImageResource(R.drawable.b);
                if (null != dropdownListener) {
                    dropdownListener.onDropdownOpened();
                }
            } else {
                dropdownArrow.setImageResource(R.drawable.a);
                if (null != dropdownListener) {
                    dropdownListener.onDropdownClosed();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCountryCode(String code) {

        if (code != null && !code.isEmpty()) {
            countryCode = code;
            countryCodeView.setText(String.format(Locale.getDefault(), "+%s", code));
        }
    }

    /**
     * Unlike setCountryCode, a null or empty code is accepted here and clears both the stored code
     * and the label, which also turns off "86" grouping.
     */
    public void setCountryCodeEmptyAble(String code) {

        if (!TextUtils.isEmpty(code)) {
            countryCode = code;
            countryCodeView.setText(String.format(Locale.getDefault(), "+%s", code));
            return;
        }

        countryCode = "";
        countryCodeView.setText("");
    }

    public void setDropDownActionListener(DropdownActionListener actionListener) {
        dropdownListener = actionListener;
    }

    public void setHint(String hint) {
        if (null != hint) {
            phoneEditText.setHint(hint);
        }
    }

    public void setPhoneChangeListener(OnPhoneNumberChangeListener listener) {
        phoneChangeListener = listener;
    }

    public void setPhoneNumber(String number) {
        // setText runs the watcher, which stores the formatted text without spaces; the raw
        // argument is then written over it, so getPhoneNumber returns the number as given.
        phoneEditText.setText(PhoneNumberUtil.INSTANCE.formatPhone(number));
        phoneNumber = number;
    }

    public interface DropdownActionListener {
        void onDropdownOpened();

        void onDropdownClosed();
    }

    public interface OnPhoneNumberChangeListener {
        void onPhoneEmptyChanged(boolean empty);
    }
}
