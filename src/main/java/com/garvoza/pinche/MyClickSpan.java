package com.garvoza.pinche;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;

public class MyClickSpan extends ClickableSpan {

    private Context context;

    public MyClickSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View view) {
        if (EmUtil.getCompanyInfo() != null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)) {
            PhoneUtil.call((Activity) context, EmUtil.getCompanyInfo().telephone);
        } else {
            ToastUtil.showMessage(context, "电话号码为空");
        }
    }

    public void onLongClick(@NonNull View view) {
        LogUtil.e("WeilanActivity", "spanLongClick");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, R.color.colorGreen));
        ds.setUnderlineText(false);
    }
}
