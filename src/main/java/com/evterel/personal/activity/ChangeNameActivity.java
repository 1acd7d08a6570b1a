/*
 * Shows the current nickname in an edit field. On the button, it sends the trimmed new name with
 * the passenger id and profile version through NameModel. On success it stores the name locally
 * and closes.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.model.NameModel;

/**
 * Renames the passenger. The centre hands over the current "name" and the profile's "version",
 * which the server checks against the stored one.
 */
public class ChangeNameActivity extends RxBaseActivity {

    private EditText nameEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_name;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("修改昵称");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        nameEt = findViewById(R.id.change_name_et);
        nameEt.setText(getIntent().getStringExtra("name"));
        // Falls back to 0 when the caller passes no version.
        int version = getIntent().getIntExtra("version", 0);
        findViewById(R.id.change_name_btn).setOnClickListener(v -> {
            // Trimmed first, so a name of only spaces counts as empty and is rejected before any
            // request.
            String name = nameEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showMessage(this, "请输入昵称");
                return;
            }
            // The subscription is added to the base activity's mRxManager, and the callback
            // ignores the response body.
            mRxManager.add(new NameModel().updateName(version, EmUtil.getPasId(), name).subscribe(new MySubscriber<>(this, true, true,
                    (NoErrSubscriberListener<Object>) o -> {
                        // The saved copy is the trimmed name that was sent, not a value read from
                        // the response.
                        XApp.getEditor().putString("passenger_name", name).apply();
                        ToastUtil.showMessage(this, "修改成功");
                        finish();
                    })));
        });
    }
}
