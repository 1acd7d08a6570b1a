/*
 * Builds the share sheet from SecSession. describeTrip makes the trip text once, when the dialog
 * is constructed; the text is shown in the content view and captured by every button's listener.
 * SMS and the generic chooser hand the text to another app and close at once. WeChat, QQ and
 * DingTalk go through their SDKs and report back through shared, which closes the sheet on success
 * and otherwise leaves it open with a toast. show then makes the window a full-width sheet at the
 * bottom.
 */
package cn.brarotia.hf.securitycenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cn.brarotia.hf.securitycenter.SecSession;

import com.evterel.common.R;

/**
 * Shares the current trip (the one MainDialog was built for) as a text message: to WeChat, QQ or
 * DingTalk through their SDKs, by SMS, or to any app that takes text.
 */
public class LineShareDialog extends Dialog {

    /**
     * The app's DingTalk share id.
     */
    public static final String DD_APP_ID = "dingoa0a1b2c3d4e5f6a7b";

    public LineShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sec_line_share_dialog);
        // The text is taken once here, so a later change to SecSession while the sheet is open
        // does not alter what is shared.
        String text = SecSession.describeTrip();
        TextView contentTv = findViewById(R.id.sec_share_content);
        contentTv.setText(text);

        findViewById(R.id.sec_share_sms).setOnClickListener(v -> {
            // smsto: with no number leaves the recipient to be picked in the SMS app; the body
            // travels in the sms_body extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
            context.startActivity(intent);
            dismiss();
        });
        findViewById(R.id.sec_share_more).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, "行程分享"));
            dismiss();
        });
        findViewById(R.id.sec_share_wx).setOnClickListener(v -> {
            WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
            message.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp makes the transaction tag differ between requests sent in different
            // milliseconds.
            req.transaction = "text" + System.currentTimeMillis();
            req.message = message;
            // WXSceneSession sends the text to a chat rather than to a timeline or favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The boolean from sendReq decides the outcome: true closes the sheet, while false
            // keeps it open and toasts that WeChat is not installed.
            shared(WXAPIFactory.createWXAPI(context, SecSession.wxAppId).sendReq(req), "未安装微信");
        });
        findViewById(R.id.sec_share_qq).setOnClickListener(v -> {
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "行程分享");
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
            // h5Host is the link the QQ card opens; it comes from MainDialog's h5Host argument.
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, SecSession.h5Host);
            // The cast means the dialog must be built with an Activity context for the QQ button
            // to work.
            Tencent.createInstance(SecSession.qqAppId, context).shareToQQ((Activity) context, params, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    shared(true, null);
                }

                @Override
                public void onError(UiError error) {
                    shared(false, error.errorMessage);
                }

                // A cancelled QQ share leaves the sheet open with no message.
                @Override
                public void onCancel() {
                }
            });
        });
        findViewById(R.id.sec_share_dd).setOnClickListener(v -> {
            DDTextMessage textMessage = new DDTextMessage();
            textMessage.mText = text;
            DDMediaMessage message = new DDMediaMessage();
            message.mMediaObject = textMessage;
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = message;
            // This follows the same pattern as WeChat; DD_APP_ID is also the id that
            // DDShareActivityUtil.onCreate passes to the DingTalk SDK for the callback screen.
            shared(DDShareApiFactory.createDDShareApi(context, DD_APP_ID, true).sendReq(req), "未安装钉钉");
        });
        findViewById(R.id.sec_share_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Closes after a share handed over; otherwise tells why and stays for another way.
     */
    private void shared(boolean sent, String failure) {
        if (sent) {
            dismiss();
        } else {
            Toast.makeText(getContext(), failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        // Size and gravity are set after super.show(), so the dialog spans the screen width, is as
        // tall as its content and sits at the bottom.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
