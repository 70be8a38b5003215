package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obvalia.talk.baseui.R;

/** A title bar whose middle is a search field; the right image (e.g. "clear") is set by the page. */
public class SearchBar extends NavigationBar {

    private final EditText inputView;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.baseui_search_bar);
        inputView = findViewById(R.id.baseui_search_input);
        setEditable(false);
    }

    /** When not editable the field only shows its text. */
    public void setEditable(boolean editable) {
        inputView.setFocusable(editable);
        inputView.setFocusableInTouchMode(editable);
        inputView.setCursorVisible(editable);
    }

    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
        inputView.setSelection(inputView.getText().length());
    }

    public void clearText() {
        inputView.setText("");
    }

    public void addTextChangedListener(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }
}
