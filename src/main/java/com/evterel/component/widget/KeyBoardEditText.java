/*
 * Forwards the two usual ways a soft keyboard is closed from an edit field to one listener.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

/**
 * EditText that tells its listener when the soft keyboard is closed, by the back key or by the
 * keyboard's Done action.
 */
public class KeyBoardEditText extends AppCompatEditText {

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    private OnKeyBoardHideListener listener;

    public KeyBoardEditText(Context context) {
        super(context);
    }

    public KeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the back key before the keyboard handles it; checking ACTION_UP gives
        // one call per press rather than one for down and one for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onKeyHide(keyCode, event);
        }
        // Returning the superclass result leaves the key to the keyboard, so it still closes.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // super runs first, so the usual Done handling still happens. The listener then gets
        // KEYCODE_ENTER and a null event, so it must not read the event.
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE && listener != null) {
            listener.onKeyHide(KeyEvent.KEYCODE_ENTER, null);
        }
    }
}
