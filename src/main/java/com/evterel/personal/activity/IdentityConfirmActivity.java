/*
 * Collects the passenger's real name, ID number and cropped photos of both sides of the ID card,
 * then submits them. On start it asks the model for the passenger's profile. If realNameStatus is
 * non-zero, showStatus hides the submit button and disables the fields and photo pickers. Each
 * photo tap opens a single-image picker with that side's request code, and onActivityResult keeps
 * the cropped path in frontPath or backPath and shows a preview. Submit checks the inputs in
 * order, fetches an upload token, uploads the front and then the back with it, and registers the
 * two returned keys with the name and number.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evterel.common.IDCardValidate;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.contract.IdentityConfirmContract;
import com.evterel.personal.model.IdentityConfirmModelImpl;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Real-name verification: name, ID number and both ID-card photos. The photos go to the image
 * storage (Config.IMG_SERVER) with the upload token from the server; the keys it gives back are
 * sent with the name and number.
 */
public class IdentityConfirmActivity extends RxBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell which side of the card a picked photo
     * belongs to, so the two must differ.
     */
    private static final int FRONT_REQUEST = 1;
    private static final int BACK_REQUEST = 2;

    private IdentityConfirmContract.IdentityConfirmModel model;

    private TextView statusTv;
    private EditText nameEt;
    private EditText numberEt;
    private ImageView frontIv;
    private ImageView backIv;
    private View submitBtn;

    /**
     * Cropped file paths of the chosen photos. Each is null until a photo of that side is picked,
     * and submit stops while either is still null.
     */
    private String frontPath;
    private String backPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_identity_confirm;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("实名认证");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        model = new IdentityConfirmModelImpl(this);
        statusTv = findViewById(R.id.identity_status_tv);
        nameEt = findViewById(R.id.identity_name_et);
        numberEt = findViewById(R.id.identity_number_et);
        frontIv = findViewById(R.id.identity_front_iv);
        backIv = findViewById(R.id.identity_back_iv);
        submitBtn = findViewById(R.id.identity_submit_btn);

        frontIv.setOnClickListener(v -> pickPhoto(FRONT_REQUEST));
        backIv.setOnClickListener(v -> pickPhoto(BACK_REQUEST));
        submitBtn.setOnClickListener(v -> submit());

        // The profile reply drives showStatus. If no reply arrives, showStatus is not called and
        // the views keep their initial state.
        mRxManager.add(model.getPassengerInfo(EmUtil.getPasId()).subscribe(new MySubscriber<>(this, false, true,
                (NoErrSubscriberListener<PassengerInfoResult>) this::showStatus)));
    }

    private void showStatus(PassengerInfoResult info) {
        // Any non-zero status counts as confirmed. For example, 0 shows the prompt and an editable
        // form, while 1 or 2 both lock the form and hide the submit button.
        boolean confirmed = info.realNameStatus != 0;
        statusTv.setText(confirmed ? "已认证" : "未认证，请填写本人真实信息");
        submitBtn.setVisibility(confirmed ? View.GONE : View.VISIBLE);
        nameEt.setEnabled(!confirmed);
        numberEt.setEnabled(!confirmed);
        frontIv.setEnabled(!confirmed);
        backIv.setEnabled(!confirmed);
    }

    /**
     * The request code comes back unchanged to onActivityResult, so one picker serves both sides.
     * Crop is on with a 16:10 ratio, which is why the result is read with getCutPath.
     */
    private void pickPhoto(int requestCode) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .withAspectRatio(16, 10)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier path and preview of that side in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList.isEmpty()) {
            return;
        }
        // Only the first item is read because maxSelectNum is 1. A request code other than the two
        // sides is ignored.
        String path = selectList.get(0).getCutPath();
        if (requestCode == FRONT_REQUEST) {
            frontPath = path;
            Glide.with(this).load(new File(path)).into(frontIv);
        } else if (requestCode == BACK_REQUEST) {
            backPath = path;
            Glide.with(this).load(new File(path)).into(backIv);
        }
    }

    /**
     * The checks run in display order and stop at the first failure with its own toast: empty
     * name, invalid ID number, missing front photo, then missing back photo.
     */
    private void submit() {
        String name = nameEt.getText().toString().trim();
        String idCard = numberEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(this, "请输入真实姓名");
            return;
        }
        boolean valid;
        // A ParseException from the validator counts the same as a number that fails validation.
        try {
            valid = IDCardValidate.IDCardValidate(idCard);
        } catch (ParseException e) {
            valid = false;
        }
        if (!valid) {
            ToastUtil.showMessage(this, "请输入正确的身份证号码");
            return;
        }
        if (frontPath == null) {
            ToastUtil.showMessage(this, "请上传身份证正面照片");
            return;
        }
        if (backPath == null) {
            ToastUtil.showMessage(this, "请上传身份证反面照片");
            return;
        }
        // One token serves both uploads. The back upload starts only after the front key arrives,
        // and registration only after both, so the keys reach registration as front then back. A
        // failure at any step ends the chain without registering. The reply is switched to the
        // main thread before the toast and finish.
        mRxManager.add(model.getQiNiuToken()
                .flatMap(token -> upload(frontPath, token.data)
                        .flatMap(front -> upload(backPath, token.data)
                                .flatMap(back -> model.registration(EmUtil.getPasId(), name, idCard, front, back))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, true, (NoErrSubscriberListener<Object>) o -> {
                    // registration answers untyped: read its code and message.
                    EmResult result = new Gson().fromJson(new Gson().toJson(o), EmResult.class);
                    // Code 1 means the data was accepted and the screen closes. Any other code
                    // shows the server's message and keeps the form filled, so the user can submit
                    // again.
                    if (result.getCode() == 1) {
                        ToastUtil.showMessage(this, "认证信息已提交");
                        finish();
                    } else {
                        ToastUtil.showMessage(this, result.message);
                    }
                })));
    }

    /** Stores one picture with the upload token; emits the key the storage gives it. */
    private Observable<String> upload(String path, String token) {
        // fromCallable delays the request until subscription, and subscribeOn(io) keeps the
        // blocking execute off the main thread.
        return Observable.fromCallable(() -> {
            File file = new File(path);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", token)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            // try-with-resources closes the response once its body is read. The body is parsed as
            // JSON and its "key" field becomes the emitted value. A reply without that field
            // throws a JSONException, which turns into an error of the stream.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Config.IMG_SERVER).post(body).build()).execute()) {
                return new JSONObject(response.body().string()).getString("key");
            }
        }).subscribeOn(Schedulers.io());
    }
}
