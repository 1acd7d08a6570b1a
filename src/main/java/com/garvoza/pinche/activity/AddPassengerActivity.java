/*
 * Screen for adding a new ride passenger, or editing or deleting an existing one, chosen by the
 * "actType" intent extra. initViews reads the extras, binds the views, and registers listeners
 * through onClick(). In edit mode (2), it then prefills the form from the passed record. The
 * confirm button routes to onSave or onUpdate, which validate the form and post to PincheService.
 * The delete link confirms in a dialog before calling onDelete. Every request runs on the io
 * scheduler, delivers its result on the main thread and is registered with mRxManager; server code
 * 1 closes the screen.
 */
package com.garvoza.pinche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evterel.common.IDCardValidate;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.TipDialog;
import com.garvoza.pinche.entity.PassengerBean;

import java.text.ParseException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddPassengerActivity extends RxBaseActivity {

    private ImageView tvCancel;
    private EditText etName;
    private EditText etIdCard;
    private Button btnSure;
    private TextView tvTitle;
    private RadioButton rbAdult;
    private RadioButton rbChildren;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private TextView tvDelete;

    /**
     * Holds the label text of whichever sex radio button was last checked, and stays null if
     * neither button ever becomes checked.
     */
    private String sex;//性别
    /**
     * Holds the label text of the checked passenger-type radio button (adult or child), and stays
     * null if neither is checked.
     */
    private String type;//类型
    /**
     * 1 means add and 2 means edit; it defaults to 1 when the intent carries no "actType" extra,
     * and any other value leaves the confirm button doing nothing.
     */
    private int actType;//控制是新增还是修改
    /**
     * The record being edited or deleted; initTitleAndBtn, onUpdate and the delete handler
     * dereference it, so it must be present whenever actType is 2.
     */
    private PassengerBean.DataBean updateOldInfo;//修改前的信息

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_passenger;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // With no extra, getIntExtra falls back to 1, so the screen opens in add mode.
        actType = getIntent().getIntExtra("actType", 1);
        updateOldInfo = (PassengerBean.DataBean) getIntent().getSerializableExtra("updateOldInfo");

        tvCancel = findViewById(R.id.tv_act_add_passenger_cancel);
        etName = findViewById(R.id.et_act_add_passenger_name);
        etIdCard = findViewById(R.id.et_act_add_passenger_id_card);
        btnSure = findViewById(R.id.btn_act_add_passenger_sure);
        tvTitle = findViewById(R.id.tv_act_add_passenger_title);
        rbAdult = findViewById(R.id.rb_act_add_passenger_adult);
        rbChildren = findViewById(R.id.rb_act_add_passenger_children);
        rbMale = findViewById(R.id.rb_act_add_passenger_male);
        rbFemale = findViewById(R.id.rb_act_add_passenger_female);
        tvDelete = findViewById(R.id.tv_act_add_passenger_delete);

        // Seeds sex and type from the layout's initial checked state, because the change listeners
        // only fire on later changes.
        if (rbMale.isChecked()) {
            sex = "男";
        } else if (rbFemale.isChecked()) {
            sex = "女";
        }

        if (rbAdult.isChecked()) {
            type = "成人";
        } else if (rbChildren.isChecked()) {
            type = "儿童";
        }

        // Listeners must be registered before initTitleAndBtn runs: its setChecked calls then fire
        // them, so sex and type pick up the edited record's values instead of keeping the startup
        // values.
        onClick();

        if (actType == 2) {
            initTitleAndBtn();
        }
    }

    //初始化标题提交按钮
    private void initTitleAndBtn() {
        tvTitle.setText("修改乘车人");
        btnSure.setText("提交修改");
        tvDelete.setVisibility(View.VISIBLE);

        etName.setText(updateOldInfo.getFriendName());
        etIdCard.setText(updateOldInfo.getFriendIdcard());

        //根据乘车人信息，初始化单选按钮
        if ("男".equals(updateOldInfo.getFriendSex())) {
            rbMale.setChecked(true);
        } else if ("女".equals(updateOldInfo.getFriendSex())) {
            rbFemale.setChecked(true);
        }

        if ("成人".equals(updateOldInfo.getFriendType())) {
            rbAdult.setChecked(true);
        } else if ("儿童".equals(updateOldInfo.getFriendType())) {
            rbChildren.setChecked(true);
        }
    }

    private void onClick() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actType == 1) {//新增
                    onSave();
                } else if (actType == 2) {//修改
                    onUpdate();
                }
            }
        });

        // Each checked-change listener acts only on isChecked == true, so the newly checked button
        // writes its own label into the field and the unchecked one is ignored. The values sent to
        // the server are therefore the button label texts.
        rbAdult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = buttonView.getText().toString();
                    // Adult mode asks for the passenger's own name and ID as on the document;
                    // child mode below swaps in hints asking for a guardian's or companion's
                    // details.
                    etIdCard.setHint("与证件一致");
                    etName.setHint("与证件一致");
                }
            }
        });

        rbChildren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = buttonView.getText().toString();
                    etIdCard.setHint("儿童填写监护人或同行人证件号");
                    etName.setHint("儿童填写监护人或同行人姓名");
                }
            }
        });

        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = buttonView.getText().toString();
                }
            }
        });

        rbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = buttonView.getText().toString();
                }
            }
        });


        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by back or outside touch, so the user must answer
                // it. Sure dismisses it and deletes by the record's id; the cancel callback takes
                // no action here.
                final TipDialog tipDialog = new TipDialog(AddPassengerActivity.this, R.layout.dialog_tip);
                tipDialog.setContent("是否删除乘车人？");
                tipDialog.setCancelable(false);
                tipDialog.setOnSureClickListener(new TipDialog.OnSureClickListener() {
                    @Override
                    public void onSure() {
                        tipDialog.dismiss();
                        onDelete(updateOldInfo.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                tipDialog.show();
            }
        });
    }

    //保存乘车人信息
    private void onSave() {
        // The passenger ID is the logged-in user's id, stored as the "driverId" preference.
        Long passengerId = EmUtil.getPasId();
        // Checks run in a fixed order: name, ID number, ID format, type, then sex. The first
        // failure shows a toast and returns without sending anything. The empty checks use
        // "".equals, so input made only of spaces passes them.
        String name = etName.getText().toString();
        String idCard = etIdCard.getText().toString();

        if ("".equals(name)) {
            ToastUtil.showMessage(this, "请填写姓名");
            return;
        }

        if ("".equals(idCard)) {
            ToastUtil.showMessage(this, "请填写身份证号");
            return;
        }

        try {
            if (!IDCardValidate.IDCardValidate(idCard)) {
                ToastUtil.showMessage(this, "请输入正确的身份证号码");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!rbAdult.isChecked() && !rbChildren.isChecked()) {
            ToastUtil.showMessage(this, "请选择乘客类型");
            return;
        }

        if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            ToastUtil.showMessage(this, "请选择乘客性别");
            return;
        }

        // Logs every value sent in the save request under the AddPassengerActivity tag.
        Log.e("AddPassengerActivity", "passengerId====" + passengerId);
        Log.e("AddPassengerActivity", "friendIdcard====" + idCard);
        Log.e("AddPassengerActivity", "friendName====" + name);
        Log.e("AddPassengerActivity", "friendSex====" + sex);
        Log.e("AddPassengerActivity", "friendType====" + type);

        Observable<EmResult> observable = ApiManager.getInstance().createApi(Config.HOST,
                PincheService.class)
                .onSavePassenger(passengerId, name, idCard, type, sex, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        // Code 1 means success and closes the screen. Code 10000 is reported as an ID mismatch and
        // 10013 as a duplicate passenger. Any other code shows a generic failure, and the form
        // stays open for another try.
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, true, true,
                result -> {
                    if (result.getCode() == 1) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "添加成功");
                        AddPassengerActivity.this.finish();
                    } else if (result.getCode() == 10000) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "身份证不匹配");
                    } else if (result.getCode() == 10013) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "乘车人已存在，请勿重复添加");
                    }else {
                        ToastUtil.showMessage(AddPassengerActivity.this, "添加错误");
                    }
                })));

    }

    //修改乘车人信息
    private void onUpdate() {
        // Unlike onSave, the passenger id comes from the record being edited rather than the
        // current user. The request carries both the record's own id and this passenger id.
        Long passengerId = (long) updateOldInfo.getPassengerId();
        String name = etName.getText().toString();
        String idCard = etIdCard.getText().toString();

        if ("".equals(name)) {
            ToastUtil.showMessage(this, "请填写姓名");
            return;
        }

        if ("".equals(idCard)) {
            ToastUtil.showMessage(this, "请填写身份证号");
            return;
        }

        try {
            if (!IDCardValidate.IDCardValidate(idCard)) {
                ToastUtil.showMessage(this, "请输入正确的身份证号码");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!rbAdult.isChecked() && !rbChildren.isChecked()) {
            ToastUtil.showMessage(this, "请选择乘客类型");
            return;
        }

        if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            ToastUtil.showMessage(this, "请选择乘客性别");
            return;
        }

        // Sends the edited fields against the existing record id; sex and type hold the currently
        // checked labels, including values seeded by initTitleAndBtn's setChecked calls.
        Observable<EmResult> observable = ApiManager.getInstance().createApi(Config.HOST,
                PincheService.class)
                .onUpdatePassenger(updateOldInfo.getId(), passengerId, name, idCard, type, sex, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        // Same result-code handling as onSave, except the messages speak of modifying; code 10013
        // means the edit would duplicate another passenger.
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, true, true,
                result -> {
                    if (result.getCode() == 1) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "修改成功");
                        AddPassengerActivity.this.finish();
                    } else if (result.getCode() == 10000) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "身份证不匹配");
                    } else if (result.getCode() == 10013) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "乘车人已存在，请勿重复添加");
                    } else {
                        ToastUtil.showMessage(AddPassengerActivity.this, "修改失败");
                    }
                })));

    }

    //删除乘车人
    private void onDelete(long id) {
        Observable<EmResult> observable = ApiManager.getInstance().createApi(Config.HOST,
                PincheService.class)
                .onDelete(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, true, true,
                result -> {
                    if (result.getCode() == 1) {
                        ToastUtil.showMessage(AddPassengerActivity.this, "删除成功");
                        AddPassengerActivity.this.finish();
                    } else {
                        ToastUtil.showMessage(AddPassengerActivity.this, "删除失败");
                    }
                })));
    }

}
