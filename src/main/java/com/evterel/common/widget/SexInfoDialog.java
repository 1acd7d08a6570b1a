/*
 * Collects the passenger's name and sex in a bottom sheet and submits them to the server. The
 * constructor inflates the layout, wires the listeners and prefills the name from the "userInfo"
 * JSON in preferences, keeping the parsed result for its version number. The radio group records
 * the checked id. The submit button validates both inputs and calls updateInfo with the stored
 * version; on success it writes the new name and sex into the stored JSON and closes the sheet.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.google.gson.Gson;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SexInfoDialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private Context context;
    private BottomSheetDialog dialog;
    private EditText sexEtName;
    private RadioGroup sexRg;
    private Button sexBt;
    private ImageView sexIv;

    /**
     * Zero means no sex has been chosen yet, and submission is refused while it stays zero.
     */
    private int checkId;

    /**
     * Null when no user info is stored or parsing gives nothing. Submission then stops with a
     * failure toast.
     */
    private PassengerInfoResult result;

    public SexInfoDialog(Context context, ViewGroup viewGroup) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_dialog_sex, viewGroup, false);
        view.findViewById(R.id.sex_iv_cancel).setOnClickListener(v -> dismiss());
        sexEtName = view.findViewById(R.id.sex_et_name);
        sexRg = view.findViewById(R.id.sex_rg);
        sexRg.setOnCheckedChangeListener(this);
        sexBt = view.findViewById(R.id.sex_bt);
        sexBt.setOnClickListener(this);
        dialog = new BottomSheetDialog(context, R.style.BottomSheetEdit);
        // Back presses and outside taps cannot close the sheet. It closes through dismiss(), which
        // the cancel icon, a missing version and a successful submit all call.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // The bottom sheet container's own background is replaced with transparent, so only
            // the inflated layout's drawing shows.
            dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        sexIv = view.findViewById(R.id.sex_iv);
        String userInfoStr = XApp.getMyPreferences().getString("userInfo", "");
        sexIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexEtName.setText("");
            }
        });

        // The watcher is added before the name is prefilled below, so a prefilled name also makes
        // the clear icon visible. An empty field hides it.
        sexEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                sexIv.setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(userInfoStr)) {
            // The name is prefilled only when one is stored, with the cursor placed after its last
            // character.
            result = new Gson().fromJson(userInfoStr, PassengerInfoResult.class);
            if(result != null){
                if(!TextUtils.isEmpty(result.name)){
                    sexEtName.setText(result.name);
                    sexEtName.setSelection(result.name.length());
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained with show().
     */
    public SexInfoDialog setOnDismissListener(DialogInterface.OnDismissListener dismiss) {
        if (dialog != null)
            dialog.setOnDismissListener(dismiss);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }

    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.checkId = checkedId;

    }

    @Override
    public void onClick(View v) {
        // The combined check must come first. Otherwise an empty name with no sex chosen would
        // show only the name message.
        if (TextUtils.isEmpty(sexEtName.getText()) && checkId == 0) {
            ToastUtil.showMessage(context, "未填写姓名和选择性别，请填写及选择后提交");
            return;
        }
        if (TextUtils.isEmpty(sexEtName.getText())) {
            ToastUtil.showMessage(context, "未填写姓名，请填写后提交");
            return;
        }
        if (checkId == 0) {
            ToastUtil.showMessage(context, "未选择性别，请选择后提交");
            return;
        }


        // -1 marks that no stored user info supplied a version. In that case the dialog closes
        // without calling the server.
        int version = -1;

        if(result != null){
            version = result.version;
        }

        if(version == -1){
            ToastUtil.showMessage(context, "获取用户信息失败");
            dismiss();
            return;
        }


        // Sex is sent as 1 when the male button is checked and as 2 for any other checked id. The
        // request runs on the io scheduler, and its result arrives on the main thread.
        ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .updateInfo(version, EmUtil.getPasId(), sexEtName.getText().toString(), checkId == R.id.sex_rb_male ? 1 : 2)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, true, true, new NoErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object o) {

                        // Preferences are read again here instead of using the field, and they are
                        // only updated if something is stored. Either way the success toast is
                        // shown and the dialog closes.
                        String userInfoStr = XApp.getMyPreferences().getString("userInfo", "");
                        if (!TextUtils.isEmpty(userInfoStr)) {
                            PassengerInfoResult result = new Gson().fromJson(userInfoStr, PassengerInfoResult.class);
                            result.name = sexEtName.getText().toString();
                            result.sex = checkId == R.id.sex_rb_male ? 1 : 2;
                            XApp.getEditor().putString("userInfo", new Gson().toJson(result)).apply();
                        }
                        ToastUtil.showMessage(context, "提交成功!");
                        dismiss();
                    }
                }));
    }
}
