/*
 * Inflates a fixed title-bar layout into itself and keeps its four child views. Each setter
 * changes one of those views and returns the toolbar, so a screen can set up its bar in one
 * chained call.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterel.component.R;

/**
 * Title bar of every screen: a left icon (back), a centred title, and an optional right text or
 * right icon. Every setter returns the toolbar so calls can be chained.
 */
public class CusToolbar extends RelativeLayout {

    /**
     * Public so callers can reach the left icon directly; the other three views are changed only
     * through the setters.
     */
    public ImageView leftIcon;
    private TextView title;
    private TextView rightText;
    private ImageView rightIcon;

    public CusToolbar(Context context) {
        this(context, null);
    }

    public CusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this RelativeLayout, so
        // findViewById on the next lines finds them.
        LayoutInflater.from(context).inflate(R.layout.cus_toolbar, this, true);
        leftIcon = findViewById(R.id.left_icon);
        title = findViewById(R.id.title);
        rightText = findViewById(R.id.right_text);
        rightIcon = findViewById(R.id.right_icon);
        // super() has already applied any background set in XML, so the default colour applies
        // only when the layout gave none.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.cus_toolbar_bg));
        }
    }

    public CusToolbar setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CusToolbar setTitle(@StringRes int res) {
        title.setText(res);
        return this;
    }

    /**
     * Selecting the title lets a long title scroll (marquee).
     */
    public CusToolbar setSelect(boolean select) {
        title.setSelected(select);
        return this;
    }

    /**
     * Shows the left icon and binds the listener; setLeftIcon goes through here, so a custom icon
     * is made visible too.
     */
    public CusToolbar setLeftBack(View.OnClickListener listener) {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setOnClickListener(listener);
        return this;
    }

    public CusToolbar setLeftIcon(@DrawableRes int res, View.OnClickListener listener) {
        leftIcon.setImageResource(res);
        return setLeftBack(listener);
    }

    /**
     * An empty text hides the right text.
     */
    public CusToolbar setRightText(String text, View.OnClickListener listener) {
        // The listener is bound even when the text is empty and the view is hidden.
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        rightText.setOnClickListener(listener);
        return this;
    }

    /**
     * Unlike the right text, the right icon is shown on every call, whatever the resource.
     */
    public CusToolbar setRightIcon(@DrawableRes int res, View.OnClickListener listener) {
        rightIcon.setImageResource(res);
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * Colour arguments here are resource ids resolved through ContextCompat; a raw ARGB value is
     * not a valid id.
     */
    public CusToolbar setTitleColor(@ColorRes int color) {
        title.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public CusToolbar setRightTextColor(@ColorRes int color) {
        rightText.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public CusToolbar setBackGroundColor(@ColorRes int color) {
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return this;
    }
}
