/*
 * Filters every edit of one EditText, dropping each char that isEmoji flags and writing the rest
 * back in place.
 */
package com.evterel.component.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes emoji (characters outside the basic plane and the symbol blocks emoji live in) from
 * the given EditText whenever the watched text changes.
 */
public class EmojiWatcher implements TextWatcher {

    private final EditText editText;

    public EmojiWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the watched field itself rather than s, then copies each char that passes the
        // test.
        Editable text = editText.getText();
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (!isEmoji(text.charAt(i))) {
                kept.append(text.charAt(i));
            }
        }
        // Replacing the text fires afterTextChanged again; this length check ends that second
        // pass, which finds nothing left to remove.
        if (kept.length() != text.length()) {
            text.replace(0, text.length(), kept);
        }
    }

    /**
     * Works per UTF-16 char. isSurrogate catches both halves of any surrogate pair, so each
     * character outside the basic plane is dropped whole.
     */
    private static boolean isEmoji(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D;
    }
}
