/*
 * Runs a QR scanning screen on top of CaptureActivity. It supplies the layout, surface and
 * viewfinder views, and handles decoded text in handleResult. It also decodes a gallery image
 * itself in onActivityResult and passes that Result to the inherited handleDecode. Decoded text is
 * parsed as a Uri and routed three ways. A link with the expected host fragment and a numeric
 * driverId starts two server calls and, on success, navigates to the ticket-buying route. Other
 * links with a host go through a warning dialog, and anything else shows a failure toast. The
 * failure, error and dialog paths call restartPreview so scanning resumes.
 */
package com.evterel.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.ScanPojo;
import com.evterel.common.qrcode.CaptureActivity;
import com.evterel.common.qrcode.common.QrUtils;
import com.evterel.common.qrcode.zxing.view.ViewfinderView;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.AlexStatusBarUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.utils.UIStatusBarHelper;
import com.evterel.component.widget.CusToolbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 二维码扫描
 */
public class ScanActivity extends CaptureActivity {

    /**
     * Looked up in initViews; getSurfaceView and getViewFinderView return the last two, so both
     * return null until initViews has run.
     */
    private CusToolbar qrscanTop;
    private ViewfinderView qrscan_vfv;
    private SurfaceView qrscanSv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the picker started in goPictureSelect, under request code
        // CHOOSE_REQUEST, is handled here; every other result is left to the superclass call
        // above.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            if (selectList != null && selectList.size() > 0) {
                // The picker allows one image and has cropping on, so the first entry's cut path
                // is the cropped file; the decoded Result goes to the inherited handleDecode with
                // a null second argument.
                Result result = QrUtils.decodeImage(selectList.get(0).getCutPath());
                handleDecode(result, null);
            } else {
                // An empty or null selection only shows a toast and does not restart the preview.
                ToastUtil.showMessage(this, "图片资源获取失败");
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // The status bar is made transparent so content draws behind it; changeTopSize then moves
        // the toolbar down so the bar does not cover it.
        AlexStatusBarUtils.setTransparentStatusBar(this,null);

        qrscanTop = findViewById(R.id.qrscan_top);
        qrscanTop.setTitle("扫一扫")
                .setTitleColor(android.R.color.white)
                .setRightTextColor(android.R.color.white)
                .setBackGroundColor(android.R.color.transparent)
                .setLeftIcon(R.mipmap.center_back_white, view -> {
                    finish();
                })
                .setRightText("相册", view -> {
                    goPictureSelect();
                });

        qrscan_vfv = findViewById(R.id.qrscan_vfv);
        qrscanSv = findViewById(R.id.qrscan_sv);

        LinearLayout qrscan_ll = findViewById(R.id.qrscan_ll);
        // Tapping this layout toggles the flashlight through the inherited toggleFlashLight.
        qrscan_ll.setOnClickListener(v -> toggleFlashLight());

        // Must run after qrscanTop is found, since it reads that view's layout parameters.
        changeTopSize();
    }

    private void goPictureSelect() {
        // Opens the gallery for exactly one image, cropped 1:1 and compressed; the result comes
        // back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(ScanActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 可选最大张数
                .minSelectNum(1)// 最小张数
                .imageSpanCount(4)//每行显示的个数
                .selectionMode(PictureConfig.SINGLE)// 单选或者多选
                .isCamera(true)// 是否显示摄像头
                .isZoomAnim(true)// 动画效果
                .sizeMultiplier(0.5f)// glide 加载图片大小
                .setOutputCameraPath("/emdriver")// 自定义相机存储路径
                .enableCrop(true)
                .compress(true)// 压缩
                .withAspectRatio(1, 1)// 裁剪比例

                .hideBottomControls(false)// 是否显示uCrop工具栏

                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽

                .showCropFrame(true)// 是否显示裁剪矩形边框

                .showCropGrid(true)// 是否显示裁剪矩形网格

                .previewEggs(true)// 预览图片时是否增强左右滑动图片体验
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    private void changeTopSize() {
        // The cast requires the toolbar's parent to be a RelativeLayout. The top margin is set to
        // the status bar height, so a 24 px status bar gives a 24 px margin.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) qrscanTop.getLayoutParams();
        int top = UIStatusBarHelper.getStatusbarHeight(getApplicationContext());
        titleParams.topMargin = top;
        qrscanTop.setLayoutParams(titleParams);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return qrscanSv;
    }

    @Override
    public void handleResult(String resultString, BarcodeFormat barcodeFormat) {
        // Null or empty decoded text is treated as a failure.
        if (!TextUtils.isEmpty(resultString)) {
            handContent(resultString);
        } else {
            handleFail();
        }
    }

    private void handContent(String content) {
        Uri uri = Uri.parse(content);
        // A link goes to the ticket flow only when its host contains "garvoza" and it has a
        // driverId parameter. Every other link with a host is shown as an external link, and
        // anything without a host fails.
        if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().contains("garvoza")) {
            if (content.contains("driverId=")) {
                // Keeps the text from the first driverId= onward, then drops its 9-character
                // prefix and stops at the next &. For ?driverId=123&t=1 the cut gives
                // driverId=123&t=1; & is at index 12, so substring(9, 12) gives 123.
                content = content.substring(content.indexOf("driverId="));
                if (content.indexOf("&") > 0) {
                    content = content.substring(9, content.indexOf("&"));
                } else {
                    content = content.substring(9);
                }
                // An empty or non-numeric value makes parseLong throw and ends in handleFail. For
                // example, driverId=&x has & at index 9, so substring(9, 9) gives an empty string.
                try {
                    long driverId = Long.parseLong(content);
                    getNet(driverId);
                } catch (Exception e) {
                    handleFail();
                }
            } else {
                if (!TextUtils.isEmpty(uri.getHost())) {
                    startOutSide(uri);
                } else {
                    handleFail();
                }
            }
        } else {
            if (!TextUtils.isEmpty(uri.getHost())) {
                startOutSide(uri);
            } else {
                handleFail();
            }
        }
    }

    /**
     * 打开外部链接提醒
     */
    private void startOutSide(Uri uri) {
        // Shows the target host before leaving the app; the negative button opens the link and the
        // positive one only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(ScanActivity.this)
                .setTitle("安全警告")
                .setMessage("该链接将跳转到外部页面，可能存在风险：" + uri.getHost() + "，是否继续?")
                .setNegativeButton("打开链接", (dialog1, which) -> {
                    // Hands the Uri to whichever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    dialog1.dismiss();
                })
                .setPositiveButton("取消", (dialog12, which) -> {
                    dialog12.dismiss();
                })
                .setOnDismissListener(dialog13 -> restartPreview())
                .create();

        // Not cancelable, so only a button press closes it; either button dismisses it, and the
        // dismiss listener then restarts the preview.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getNet(long scanId) {
        // updateInfo is started first as a separate request whose outcome is not observed, so the
        // purchase request below does not wait for it.
        updateInfo(scanId);
        // The response passes through HttpResultFunc as an RxJava filter, so an item it rejects
        // never reaches onNext. The request runs on the IO scheduler and delivers on the main
        // thread.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .buyTicketByScan(scanId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, true, false, new HaveErrSubscriberListener<ScanPojo>() {
            @Override
            public void onError(int code) {
                // A request error resumes scanning instead of leaving the screen.
                restartPreview();
            }

            @Override
            public void onNext(ScanPojo scanPojo) {
                if (scanPojo != null) {
                    // The ScanPojo is sent as the serializable extra "data" to the
                    // /dzbus/ScanBuyActivity route, and this screen then closes.
                    ARouter.getInstance().build("/dzbus/ScanBuyActivity")
                            .withSerializable("data", scanPojo)
                            .navigation();
                    finish();
                } else {
                    ToastUtil.showMessage(ScanActivity.this, "数据返回异常");
                    restartPreview();
                }
            }
        })));
    }

    private void updateInfo(long driverId) {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .updateDriverCodeTime(driverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Passing a null listener means the response is not used here.
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, (HaveErrSubscriberListener) null)));
    }

    @Override
    public void handleFail() {
        // Shared failure path: a toast, then restartPreview so the camera keeps scanning.
        ToastUtil.showMessage(this, "抱歉,这个无法识别喔~");
        restartPreview();
    }

    @Override
    public ViewfinderView getViewFinderView() {
        return qrscan_vfv;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
