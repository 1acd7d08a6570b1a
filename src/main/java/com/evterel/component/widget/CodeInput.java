/*
 * Provides a centred single-line text field for a four-character captcha. The length filter stops
 * input at four characters. A text watcher passes the whole code to the listener whenever the text
 * reaches exactly that length.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Input for the image captcha. Once {@link #CODE_LENGTH} characters are typed, the listener
 * gets the whole code.
 */
public class CodeInput extends AppCompatEditText {

    /**
     * Both the length filter and the completion check use this value, so they change together.
     */
    private static final int CODE_LENGTH = 4;

    private Function1<String, Unit> onCodeListener;

    public CodeInput(Context context) {
        this(context, null);
    }

    public CodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Capping the length means the text can reach four but never exceed it, so the completion
        // check below can use an exact match.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The no-suggestions flag stops the keyboard's suggestions from altering the typed code.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires every time the text becomes four long, including after deleting and
                // retyping, or after setCode with a four-character code. Nothing happens until a
                // listener is set.
                if (s.length() == CODE_LENGTH && onCodeListener != null) {
                    onCodeListener.invoke(s.toString());
                }
            }
        });
    }

    /**
     * Passing null turns the notification off.
     */
    public void setOnCodeListener(Function1<String, Unit> onCodeListener) {
        this.onCodeListener = onCodeListener;
    }

    public void setCode(String code) {
        setText(code);
        // Puts the cursor after the last character so further typing appends.
        setSelection(length());
    }

    public void showSoftInput() {
        // Focus is requested first because the input method only shows for the focused view.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request, not a forced show, so the system may decline it.
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
