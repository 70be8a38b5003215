/*
 * A password input widget: it inflates its own layout, removes spaces as they are typed, and
 * passes each resulting text to an optional listener. The EditText's focus listener recolours the
 * underline. Its text watcher drives the clear button and the listener. A click on the clear
 * button empties the text, which runs the watcher again, so the button hides and the listener
 * receives an empty string.
 */
package com.obvalia.teacher.login.view;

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
import com.obvalia.teacher.login.R;

/**
 * @Description : 输入密碼
 */
public class InputPasswordView extends FrameLayout implements View.OnClickListener {
    private EditText passwordEditText;
    private TextView tipView;
    private TextView textEndButton;
    private ImageView clearButton;
    private View underline;
    private OnTextChanged textChangedListener;
    private int focusedColor;
    private int unfocusedColor;
    /**
     * Mirrors the EditText's focus and is set only in onFocusChanged.
     */
    private boolean hasFocus = false;

    public InputPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.k, this);
        passwordEditText = findViewById(R.id.i);
        tipView = findViewById(R.id.H);
        textEndButton = findViewById(R.id.A);
        clearButton = findViewById(R.id.n);
        underline = findViewById(R.id.X);

        focusedColor = ResourcesUtils.getColor(context, R.color.e);
        unfocusedColor = ResourcesUtils.getColor(context, R.color.b);

        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            InputPasswordView.this.onFocusChanged(v, hasFocus);
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Spaces are removed by rewriting the text, and the cursor goes after the same
                // number of non-space characters it had before it. For "ab c|d" the selection end
                // is 4; the prefix "ab c" without its space has length 3, so the new text "abcd"
                // gets the cursor between c and d. Math.min keeps that index inside the new text.
                if (null != s && s.toString().contains(" ")) {
                    int cursor = s.subSequence(0, Math.max(0, passwordEditText.getSelectionEnd()))
                            .toString().replace(" ", "").length();
                    passwordEditText.setText(s.toString().replace(" ", ""));
                    passwordEditText.setSelection(Math.min(cursor, passwordEditText.length()));
                    // The setText above runs this watcher again on the space-free text, and that
                    // nested pass notifies the listener and sets the clear button, so this pass
                    // stops here.
                    return;
                }

                if (null != textChangedListener) {
                    // A null editable is reported as an empty string.
                    textChangedListener.onPasswordChanged(null == s ? "" : s.toString());
                }

                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(this);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            underline.setBackgroundColor(focusedColor);
        } else {
            underline.setBackgroundColor(unfocusedColor);
        }
    }

    public void hideTip() {
        tipView.setVisibility(GONE);
    }

    public void requestPasswordFocus() {
        passwordEditText.requestFocus();
    }

    public String getPassword() {
        // Leading and trailing whitespace is trimmed from the returned text.
        return passwordEditText.getText().toString().trim();
    }

    public TextView getTextEndButton() {
        return textEndButton;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The id compared is the one clearButton was looked up by; emptying the text runs the
        // watcher, which hides the button.
        if (v.getId() == R.id.n) {
            passwordEditText.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setHint(String hint) {
        if (null != hint) {
            passwordEditText.setHint(hint);
        }
    }

    public void setOnTextChangedListener(OnTextChanged changedListener) {
        textChangedListener = changedListener;
    }

    public interface OnTextChanged {
        void onPasswordChanged(String s);
    }

    public void setPassword(String s) {
        // Goes through the text watcher like typing, so any spaces in s are removed and the
        // listener is told.
        passwordEditText.setText(s);
    }
}
